/*
 * Reorders the tiles on whichever page of HotKeys.viewPager is showing while a tile is dragged. On
 * drag start it keeps the dragged tile, taken from the event's local state. Whenever the drag
 * enters another tile, it moves the page's stored entries from the source index to the entered
 * tile's index. It then rebuilds that page with a "move" update and resets its scroll offset. Page
 * 0 is bookmarks, 1 applications, 2 files and 3 folders; any other page is left untouched.
 */
package ca.peltetia.phonemousecontroller;

import android.graphics.Point;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;

class dropListener implements View.OnDragListener
{

    /**
     * The same object as draggedView, cast so the bookmarks list can look up its index; the cast
     * throws if the local state is not a LinearLayout.
     */
    LinearLayout dropped;
    View draggedView;

    /**
     * Adds the rounded drag coordinates to offset, which needs at least two entries; scale has no
     * effect. Example: offset {10, 20} with x 3.6 and y 4.4 gives (14, 24).
     */
    private Point getTouchPositionFromDragEvent(int[] offset, DragEvent item, float scale) {
        return new Point(
                offset[0] + Math.round(item.getX()),
                offset[1] + Math.round((item.getY())));
    }


    /**
     * Returns true for every action, so this view accepts the drag at ACTION_DRAG_STARTED and
     * keeps receiving its later events.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            // Every listening view gets this event, so each one stores the same dragged tile.
            case DragEvent.ACTION_DRAG_STARTED:
                draggedView = (View) event.getLocalState();
                dropped = (LinearLayout) draggedView;
                draggedView.setVisibility(View.VISIBLE);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Items are reordered as soon as the dragged item enters another item's view
                if(HotKeys.viewPager.getCurrentItem() == 0) {
                    // Names and URLs move with the same two indices so the stored lists stay
                    // aligned entry by entry. The views are rebuilt only after both moves. The
                    // dragged tile's index is read now, as a bookmark added meanwhile shifts it.
                    Bookmarks.textFile.MoveValueAtIndexToIndex("bookmarkNames", Bookmarks.bookmarksList.indexOf(dropped), Bookmarks.bookmarksList.indexOf(v));
                    Bookmarks.textFile.MoveValueAtIndexToIndex("bookmarkUrls", Bookmarks.bookmarksList.indexOf(dropped), Bookmarks.bookmarksList.indexOf(v));
                    Bookmarks.UpdateBookmarks("move", null, Bookmarks.bookmarksList.indexOf(dropped), Bookmarks.bookmarksList.indexOf(v));
                    Bookmarks.scrollOffset = 0;
                }
                if(HotKeys.viewPager.getCurrentItem() == 2) {
                    // The stored lists sit under a key joining MAC address and computer name with
                    // "-", for example "AA-PC". The source index is Files.currentTouchedFileIndex,
                    // not the dragged view's position.
                    Files.textFile.MoveValueAtIndexToIndexFromFolder("fileNames", HotKeys.MACAddress+"-"+HotKeys.computerName, Files.currentTouchedFileIndex, Files.filesList.indexOf(v));
                    Files.textFile.MoveValueAtIndexToIndexFromFolder("fileUrls", HotKeys.MACAddress+"-"+HotKeys.computerName, Files.currentTouchedFileIndex, Files.filesList.indexOf(v));
                    Files.textFile.MoveValueAtIndexToIndexFromFolder("fileIcons", HotKeys.MACAddress+"-"+HotKeys.computerName, Files.currentTouchedFileIndex, Files.filesList.indexOf(v));
                    Files.UpdateFiles("move", null, Files.currentTouchedFileIndex, Files.filesList.indexOf(v));
                    Files.scrollOffset = 0;
                }
                // All three lists move with the same pair of indices before the page rebuilds, so
                // names, URLs and icons stay aligned.
                if(HotKeys.viewPager.getCurrentItem() == 1) {
                    Applications.textFile.MoveValueAtIndexToIndexFromFolder("applicationNames", HotKeys.MACAddress+"-"+HotKeys.computerName, Applications.currentTouchedApplicationIndex, Applications.applicationsList.indexOf(v));
                    Applications.textFile.MoveValueAtIndexToIndexFromFolder("applicationUrls", HotKeys.MACAddress+"-"+HotKeys.computerName, Applications.currentTouchedApplicationIndex, Applications.applicationsList.indexOf(v));
                    Applications.textFile.MoveValueAtIndexToIndexFromFolder("applicationIcons", HotKeys.MACAddress+"-"+HotKeys.computerName, Applications.currentTouchedApplicationIndex, Applications.applicationsList.indexOf(v));
                    Applications.UpdateApplications("move", null, Applications.currentTouchedApplicationIndex, Applications.applicationsList.indexOf(v));
                    Applications.scrollOffset = 0;
                }
                if(HotKeys.viewPager.getCurrentItem() == 3) {
                    // Folders keep only names and URLs, so two lists move here.
                    Folders.textFile.MoveValueAtIndexToIndexFromFolder("folderNames", HotKeys.MACAddress+"-"+HotKeys.computerName, Folders.currentTouchedFolderIndex, Folders.foldersList.indexOf(v));
                    Folders.textFile.MoveValueAtIndexToIndexFromFolder("folderUrls", HotKeys.MACAddress+"-"+HotKeys.computerName, Folders.currentTouchedFolderIndex, Folders.foldersList.indexOf(v));
                    Folders.UpdateFolders("move", null, Folders.currentTouchedFolderIndex, Folders.foldersList.indexOf(v));
                    Folders.scrollOffset = 0;
                }
                break;
            // Nothing is undone or saved when the drag ends, because each entry already reordered
            // the data.
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        return true;
    }



}
