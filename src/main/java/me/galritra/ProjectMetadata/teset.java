/*
 * Command-line helpers over the record directory: main prints one owner's permissions list, and
 * ataa rewrites the permissions of every record.
 */
package me.galritra.ProjectMetadata;

import java.io.File;
import java.util.ArrayList;

public class teset {

    public static void main(String[] args) {
        ProjectMetadataObject o = new ProjectMetadataObject("100000000000000001");
        System.out.println(o.getAsList("permissions", String.class));
    }

    public static void ataa() {
        for (File f : ProjectMetadataObject.database.listFiles()) {
            String name = f.getName().replace(".json", "");
            ProjectMetadataObject profile = new ProjectMetadataObject(name);
            ArrayList<String> list = new ArrayList<>();
            // Records with listing_info get SOLDIER, and all others get an empty list, replacing
            // any earlier permissions.
            if (profile.hasKey("listing_info")) list.add("SOLDIER");
            profile.put("permissions", list);
            System.out.println("Permissões adicionadas para " + name + ": " + list);
        }
    }

}
