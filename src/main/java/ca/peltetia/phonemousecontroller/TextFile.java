package ca.peltetia.phonemousecontroller;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Stores one entry per line in app storage. Every edit loads the whole file, deletes it and writes
 * the full list back.
 */
public class TextFile {



    private Context context;

    //constructor gets a context. The context allows you to open files and get locations.
    public TextFile(Context context_) {
        context = context_;

    }

    /**
     * Overwrites the file. A value that contains a newline reads back as several entries. getBytes
     * uses the platform default charset.
     */
    public void Save(String fileName, ArrayList< String > values) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            for (int i = 0; i < values.size(); i++) {
                String word = values.get(i) + "\n"; //Add new line character because in Load, A new line character is used to know where line ends.
                byte[] bytes = word.getBytes();
                fos.write(bytes);
            }
        }catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * path is joined to getFilesDir after a separator, and missing folders are created. For
     * example, path "a/b" gives <filesDir>/a/b/fileName.
     */
    public void SaveToFolder(String fileName, String path, ArrayList< String > values) { //add file seperator at the start of path to put files in root folder

        File root = new File(context.getFilesDir().getAbsolutePath() + File.separator + path);
        if (!root.exists()) {
            root.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            File file = new File(root, fileName);
            fos = new FileOutputStream(file);
            for (int i = 0; i < values.size(); i++) {
                String word = values.get(i) + "\n"; //Add new line character because in Load, A new line character is used to know where line ends.
                byte[] bytes = word.getBytes();
                fos.write(bytes);
            }
        }catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }



    /**
     * Returns null, not an empty list, when the file is missing, unreadable or has no lines.
     * Callers must check for null.
     */
    public ArrayList<String> Load(String fileName) {

        ArrayList<String> values = new ArrayList<>();
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line = "";
            while ((line = bufferedReader.readLine())!= null) {    //whenever a line has been read, add it to an array
                values.add(line);
            }

            if(values.isEmpty()){
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return values; //return array with savedValues

    }


    /**
     * Reads <filesDir>/path/fileName. Like Load, it returns null when the file is missing or
     * empty.
     */
    public ArrayList<String> LoadFromFolder(String fileName, String path) { //dont add file seperator at the start of path to look for files in root folder

        ArrayList<String> values = new ArrayList<>();

        String modifiedPath = context.getFilesDir().getAbsolutePath() + File.separator + path;
        File root = new File(modifiedPath);

        FileInputStream fis = null;
        try {
            File file = new File(root, fileName);
            fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line = "";
            while ((line = bufferedReader.readLine())!= null) {    //whenever a line has been read, add it to an array
                values.add(line);
            }
            if(values.isEmpty()){
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return values; //return array with savedValues

    }


    /**
     * Appends values after the existing lines. For example, [a,b] plus [c] gives [a,b,c].
     */
    public void Update(String fileName, ArrayList<String> values){
        ArrayList<String> tempValues = Load(fileName);
        // Delete only after loading, since the old lines now live in tempValues.
        Delete(fileName);
        if(tempValues != null) {
            tempValues.addAll(values);
        } else {
            tempValues = new ArrayList<>();
            tempValues.addAll(values); //Add values if file doesn't exist or empty
        }
        Save(fileName, tempValues);
    }


    /**
     * The new values come first, then the loaded lines.
     */
    public void UpdateFromFolder(String fileName, String path, ArrayList<String> values){
        ArrayList<String> tempValues = LoadFromFolder(fileName, path);
        ArrayList<String> values2 = new ArrayList<>();
        DeleteFromFolder(fileName, path);
        if(tempValues != null) {
            values2.addAll(values);
            values2.addAll(tempValues);
        } else {
            values2.addAll(values); //Add values if file doesn't exist or empty
        }
        SaveToFolder(fileName, path, values2);
    }


    /**
     * Prepends values. For example, [a,b] with [c] gives [c,a,b].
     */
    public void UpdateFront(String fileName, ArrayList<String> values){
        ArrayList<String> valuesTemp = new ArrayList<>();

        if(Load(fileName) != null) {
            valuesTemp.addAll(values);
            valuesTemp.addAll(Load(fileName));

        } else {
            valuesTemp.addAll(values);
        }
        // Delete only after both reads of the file have finished.
        Delete(fileName);

        Save(fileName, valuesTemp);
    }


    public void UpdateFrontFromFolder(String fileName, String path, ArrayList<String> values){
        ArrayList<String> valuesTemp = new ArrayList<>();

        if(LoadFromFolder(fileName, path) != null) {
            valuesTemp.addAll(values);
            valuesTemp.addAll(LoadFromFolder(fileName, path));

        } else {
            valuesTemp.addAll(values);
        }
        DeleteFromFolder(fileName, path);

        SaveToFolder(fileName, path, valuesTemp);
    }


    /**
     * Deleting a file that is not there is ignored, so calling this on a missing file has no
     * effect.
     */
    public void Delete(String fileName) {
        context.deleteFile(fileName);
    }


    /**
     * Deletes <filesDir>/path/fileName, the file SaveToFolder writes.
     */
    public void DeleteFromFolder(String fileName, String path) { //Add file seperator at the end of path

        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + path + File.separator + fileName);
        file.delete();
    }



    /**
     * remove(Object) drops only the first equal entry. If no entries remain, the file stays
     * deleted and a later Load returns null.
     */
    public void DeleteValue(String fileName, Object value){
        ArrayList<String> tempList = Load(fileName);
        Delete(fileName);
        if(tempList == null){
            return; //a missing or empty file has nothing to delete, and none is left
        }
        tempList.remove(value);
        if(tempList.size() != 0) {
            Save(fileName, tempList);
        }
    }


    public void DeleteValueFromFolder(String fileName, String path, Object value){
        ArrayList<String> tempList = LoadFromFolder(fileName, path);
        DeleteFromFolder(fileName, path);
        if(tempList == null){
            return; //a missing or empty file has nothing to delete, and none is left
        }
        tempList.remove(value);
        if(tempList.size() != 0) {
            SaveToFolder(fileName, path, tempList);
        }
    }


    /**
     * The index refers to the loaded lines. A list that becomes empty is not written back.
     */
    public void DeleteValueAtIndex(String fileName, int index){
        ArrayList<String> tempList = Load(fileName);
        Delete(fileName);
        if(tempList == null){
            return; //a missing or empty file has nothing to delete, and none is left
        }
        tempList.remove(index);
        if(tempList.size() != 0) {
            Save(fileName, tempList);
        }
    }


    /**
     * Inserts before position index. For example, [a,b,c] with "x" at 1 gives [a,x,b,c]. An index
     * at or past the size adds nothing.
     */
    public void AddValueAtIndex(String sourceFile, String newValue, int index){
        ArrayList<String> valuesArray = Load(sourceFile);
        if(valuesArray == null){
            return; //a missing or empty file has no index to change, so it stays as it is
        }
        ArrayList<String> tempArray = new ArrayList<>();
        for(int i = 0; i < valuesArray.size(); i++){
            if(i == index){
                tempArray.add(newValue);
            }
            tempArray.add(valuesArray.get(i));
        }

        Delete(sourceFile);
        Save(sourceFile,tempArray);
    }


    /**
     * Replaces the line at index. For example, [a,b,c] with "x" at 1 gives [a,x,c]. An
     * out-of-range index leaves the lines unchanged.
     */
    public void EditValueAtIndex(String sourceFile, String newValue, int index){
        ArrayList<String> valuesArray = Load(sourceFile);
        if(valuesArray == null){
            return; //a missing or empty file has no index to change, so it stays as it is
        }
        ArrayList<String> tempArray = new ArrayList<>();
        for(int i = 0; i < valuesArray.size(); i++){
            if(i == index){
                tempArray.add(newValue);
            } else {
                tempArray.add(valuesArray.get(i));
            }

        }
        Delete(sourceFile);
        Save(sourceFile,tempArray);
    }


    public void DeleteValueAtIndexFromFolder(String fileName, String path, int index){
        ArrayList<String> tempList = LoadFromFolder(fileName, path);
        DeleteFromFolder(fileName, path);
        if(tempList == null){
            return; //a missing or empty file has nothing to delete, and none is left
        }
        tempList.remove(index);
        if(tempList.size() != 0) {
            SaveToFolder(fileName, path, tempList);
        }
    }


    /**
     * First copies the item in front of newIndex, then removes the original entry. For example,
     * [a,b,c,d] with old 3 and new 1 gives [a,d,b,c,d], then [a,d,b,c].
     */
    public void MoveValueAtIndexToIndex(String sourceFile, int oldIndex, int newIndex){
        ArrayList<String> valuesArray = Load(sourceFile);
        ArrayList<String> tempArray = new ArrayList<>();

        if(Load(sourceFile) != null) {
            String objectToMove = valuesArray.get(oldIndex);
            for (int i = 0; i < valuesArray.size(); i++) {
                if (i == newIndex) {
                    tempArray.add(objectToMove);
                    tempArray.add(valuesArray.get(i));
                } else {
                    tempArray.add(valuesArray.get(i));
                }

            }
            // Inserting before the original shifts it right by one. With old 0 and new 2,
            // [a,b,a,c,d] loses index 0 and becomes [b,a,c,d]; the screen puts a after c, as
            // it removes a first and then inserts it at 2, so a and c swap: [b,c,a,d].
            if (oldIndex < newIndex) {
                tempArray.remove(oldIndex);
                Collections.swap(tempArray, newIndex - 1, newIndex);
            } else {
                tempArray.remove(oldIndex+1);
            }
        } else {
            return; //a missing or empty file has nothing to move, so it stays as it is
        }

        Delete(sourceFile);
        Save(sourceFile,tempArray);
    }

    /**
     * Same move as MoveValueAtIndexToIndex, applied to <filesDir>/path/fileName.
     */
    public void MoveValueAtIndexToIndexFromFolder(String fileName, String path, int oldIndex, int newIndex){
        ArrayList<String> valuesArray = LoadFromFolder(fileName, path);
        ArrayList<String> tempArray = new ArrayList<>();

        if(LoadFromFolder(fileName, path) != null) {
            String objectToMove = valuesArray.get(oldIndex);
            for (int i = 0; i < valuesArray.size(); i++) {
                if (i == newIndex) {
                    tempArray.add(objectToMove);
                    tempArray.add(valuesArray.get(i));
                } else {
                    tempArray.add(valuesArray.get(i));
                }

            }
            if (oldIndex < newIndex) {
                tempArray.remove(oldIndex);
                Collections.swap(tempArray, newIndex - 1, newIndex);
            } else {
                tempArray.remove(oldIndex+1);
            }
        } else {
            return; //a missing or empty file has nothing to move, so it stays as it is
        }

        DeleteFromFolder(fileName, path);
        SaveToFolder(fileName, path ,tempArray);
    }

}
