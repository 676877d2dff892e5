/*
 * Keeps one JSON object per owner in a file named after the owner inside a shared directory,
 * loaded when an instance is built and rewritten in full after every put. Reads use the in-memory
 * object, and failures are printed and swallowed, so callers get null, an empty list or an
 * unchanged object instead of an exception.
 */
package me.galritra.ProjectMetadata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectMetadataObject {

    /**
     * This is a relative path, so records land under the process working directory; it is
     * package-visible so other classes can walk every record file.
     */
    static File database = new File("ProjectMetadataDatabase");
    private File file;
    private JSONObject object;
    private String owner;

    public ProjectMetadataObject(UUID owner) {
        this(owner.toString());
    }

    public ProjectMetadataObject(String owner) {
        init(owner);
    }

    public void put(String key, Object o) {
        try {
            object.put(key, o);
            // Each put rewrites the whole file, so a batch of puts writes it once per key.
            save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> T get(String key, Class<T> clazz) {
        try {
            // A missing key makes org.json throw, which ends here as null; the cast is unchecked,
            // so a wrong type only shows where the caller uses the value.
            return (T) object.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> ArrayList<T> getAsList(String key, Class<T> clazz) {
        Object o = null;
        ArrayList<T> arrayList = new ArrayList<>();
        try {
            o = object.get(key);
            // Stored arrays come back as a JSONArray, so each element is copied into a fresh list;
            // a missing key instead throws and yields the empty list.
            if (o instanceof JSONArray) {
                JSONArray array = (JSONArray) o;
                for (int i = 0; i < array.length(); i++) {
                    arrayList.add((T) array.get(i));
                }
            }
            if (!(o instanceof ArrayList)) return arrayList;
            else return (ArrayList<T>) o;
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    public void reset() {
        try {
            // Deleting first makes init take the new-file branch, leaving an empty object.
            file.delete();
            init(owner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            FileWriter writer = new FileWriter(file, false);
            // toString puts the whole object on one line, which is the shape init reads back.
            writer.write(object.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasKey(String key) { return object.has(key); }

    private void init(String owner) {
        File file = new File(database + "/" + owner + ".json");
        if (!database.exists()) database.mkdirs();
        if (!file.exists()) {
            try {
                file.createNewFile();
                object = new JSONObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                // Only the first line is parsed, and an empty file becomes an empty object.
                String s = reader.readLine();
                if (s == null || s.isEmpty()) s = "{}";
                object = new JSONObject(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.owner = owner;
        this.file = file;
    }

    public void removeKey(String key) {
        // Unlike put, this does not save, so the removal reaches disk only with a later put or
        // save.
        object.remove(key);
    }

    public File getFile() {
        return file;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
