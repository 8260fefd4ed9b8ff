package ca.peltetia.phonemousecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The per-computer lists the Applications, Files and Folders pages keep (TextFile's *FromFolder
 * rules): a new entry goes first, deletes and moves land where the page shows them, and each
 * computer's folder is its own; and, for these and the root lists, a missing list stays missing.
 * No app is started.
 */
@RunWith(RobolectricTestRunner.class)
public class TextFileFolderTest {
    private final TextFile textFile = new TextFile(RuntimeEnvironment.getApplication());

    @Test
    public void eachComputerKeepsItsOwnListNewestFirst() {
        textFile.UpdateFrontFromFolder("fileNames", "MAC1-alice", list("a"));
        textFile.UpdateFrontFromFolder("fileNames", "MAC1-alice", list("b"));
        textFile.UpdateFrontFromFolder("fileNames", "MAC2-bob", list("c"));
        assertEquals(list("b", "a"), textFile.LoadFromFolder("fileNames", "MAC1-alice"));
        assertEquals(list("c"), textFile.LoadFromFolder("fileNames", "MAC2-bob"));
    }

    @Test
    public void updateFromFolderPutsTheNewValuesBeforeTheFolderFilesLines() {
        textFile.SaveToFolder("fileNames", "MAC1-alice", list("a"));
        textFile.UpdateFromFolder("fileNames", "MAC1-alice", list("b"));
        assertEquals(list("b", "a"), textFile.LoadFromFolder("fileNames", "MAC1-alice"));
    }

    @Test
    public void deletesTheEntryAtTheIndexAndTheLastOneSticks() {
        textFile.SaveToFolder("folderUrls", "MAC1-alice", list("a", "b", "c"));
        textFile.DeleteValueAtIndexFromFolder("folderUrls", "MAC1-alice", 1);
        assertEquals(list("a", "c"), textFile.LoadFromFolder("folderUrls", "MAC1-alice"));
        textFile.DeleteValueAtIndexFromFolder("folderUrls", "MAC1-alice", 0);
        textFile.DeleteValueAtIndexFromFolder("folderUrls", "MAC1-alice", 0);
        assertNull(textFile.LoadFromFolder("folderUrls", "MAC1-alice"));
    }

    /** The page takes the entry out and puts it back at the new index; the saved list follows. */
    @Test
    public void movesForwardAndBackLandWhereThePageShowsThem() {
        int[][] moves = {{0, 2}, {0, 3}, {1, 2}, {3, 1}, {2, 0}};
        for (int[] move : moves) {
            textFile.SaveToFolder("applicationNames", "MAC1-alice", list("a", "b", "c", "d"));
            textFile.MoveValueAtIndexToIndexFromFolder("applicationNames", "MAC1-alice", move[0], move[1]);
            ArrayList<String> page = list("a", "b", "c", "d");
            page.add(move[1], page.remove(move[0]));
            assertEquals(Arrays.toString(move), page, textFile.LoadFromFolder("applicationNames", "MAC1-alice"));
        }
    }

    /** Deletes, edits and moves of a list that is not there change nothing and store nothing. */
    @Test
    public void changesToAMissingListLeaveItMissing() {
        textFile.DeleteValue("bookmarkNames", "a");
        textFile.DeleteValueAtIndex("bookmarkNames", 0);
        textFile.AddValueAtIndex("bookmarkNames", "a", 0);
        textFile.EditValueAtIndex("bookmarkNames", "a", 0);
        textFile.MoveValueAtIndexToIndex("bookmarkNames", 0, 1);
        assertNull(textFile.Load("bookmarkNames"));
        textFile.DeleteValueFromFolder("folderNames", "MAC1-alice", "a");
        textFile.DeleteValueAtIndexFromFolder("folderNames", "MAC1-alice", 0);
        textFile.MoveValueAtIndexToIndexFromFolder("folderNames", "MAC1-alice", 0, 1);
        assertNull(textFile.LoadFromFolder("folderNames", "MAC1-alice"));
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(List.of(values));
    }
}
