/*
 * Tests a per-owner key/value profile that ProjectMetadataObject keeps as a file in
 * ProjectMetadataDatabase. Each test writes through one instance, then opens a new instance with
 * the same owner id to check what reached the file. Two tests run the static teset.main and
 * teset.ataa against profiles stored just before. Every test uses its own owner id so their files
 * stay apart.
 */
package me.galritra.ProjectMetadata;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

// Surefire runs these in target/, so profiles land in target/ProjectMetadataDatabase.
public class ProjectMetadataObjectTest {

    @Test
    public void mainPrintsStoredPermissions() {
        // Reloads below see values without a save call, so put writes to the file at once.
        new ProjectMetadataObject("100000000000000001").put("permissions", new ArrayList<>(List.of("ADMIN", "MOD")));
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush sends each println straight into the buffer, and the finally block restores
        // stdout even if main throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            teset.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim drops the trailing line separator, leaving the List.toString form of the stored
        // permissions.
        assertEquals("[ADMIN, MOD]", buffer.toString().trim());
    }

    @Test
    public void ataaReplacesPermissionsByListingInfo() {
        ProjectMetadataObject listed = new ProjectMetadataObject("ataa-listed");
        listed.put("listing_info", "shown");
        listed.put("permissions", new ArrayList<>(List.of("OLD")));
        // reset stores a profile with no listing_info, so ataa meets both cases.
        new ProjectMetadataObject("ataa-unlisted").reset();
        teset.ataa();
        // The old list is replaced by SOLDIER, not extended with it.
        assertEquals(List.of("SOLDIER"), new ProjectMetadataObject("ataa-listed").getAsList("permissions", String.class));
        ProjectMetadataObject unlisted = new ProjectMetadataObject("ataa-unlisted");
        assertTrue(unlisted.hasKey("permissions"));
        // A profile without listing_info gets the key with an empty list rather than losing it.
        assertTrue(unlisted.getAsList("permissions", String.class).isEmpty());
    }

    @Test
    public void uuidAndItsTextOpenTheSameNewFile() {
        File dir = new File("ProjectMetadataDatabase");
        // Clearing the directory makes sure the random UUID starts with no file.
        if (dir.exists()) for (File f : dir.listFiles()) f.delete();
        dir.delete();
        UUID owner = UUID.randomUUID();
        ProjectMetadataObject byUuid = new ProjectMetadataObject(owner);
        assertTrue(byUuid.getFile().isFile());
        // This second open reads the empty file that the first one created.
        ProjectMetadataObject byText = new ProjectMetadataObject(owner.toString());
        // The UUID and its toString text resolve to one file, so a write through either is seen by
        // the other.
        assertEquals(byUuid.getFile(), byText.getFile());
        byText.put("name", "Ana");
        assertEquals("Ana", new ProjectMetadataObject(owner).get("name", String.class));
    }

    @Test
    public void getReturnsStoredValueOrNull() {
        new ProjectMetadataObject("get-owner").put("level", 7);
        ProjectMetadataObject reloaded = new ProjectMetadataObject("get-owner");
        assertEquals(Integer.valueOf(7), reloaded.get("level", Integer.class));
        // A missing key yields null, not an exception.
        assertNull(reloaded.get("missing", String.class));
    }

    @Test
    public void getAsListBeforeAndAfterReload() throws Exception {
        ProjectMetadataObject profile = new ProjectMetadataObject("list-owner");
        ArrayList<String> tags = new ArrayList<>(List.of("a", "b"));
        profile.put("tags", tags);
        // Before any reload, getAsList returns the list object put received, not a copy.
        assertSame(tags, profile.getAsList("tags", String.class));
        assertEquals(tags, new ProjectMetadataObject("list-owner").getAsList("tags", String.class));
        // The reload leaves no descriptor open on the file.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertNotEquals(profile.getFile().getCanonicalFile(), fd.getCanonicalFile());
        // A missing key yields an empty list, not null.
        assertTrue(profile.getAsList("missing", String.class).isEmpty());
    }

    @Test
    public void removeKeyIsKeptOnceSaved() {
        ProjectMetadataObject profile = new ProjectMetadataObject("remove-owner");
        profile.put("note", "x");
        assertTrue(profile.hasKey("note"));
        profile.removeKey("note");
        assertFalse(profile.hasKey("note"));
        // Only after save is the removal checked in a fresh instance.
        profile.save();
        assertFalse(new ProjectMetadataObject("remove-owner").hasKey("note"));
    }

    @Test
    public void resetLeavesNoKeys() {
        ProjectMetadataObject profile = new ProjectMetadataObject("reset-owner");
        profile.put("a", 1);
        profile.reset();
        assertTrue(profile.getJSONObject().isEmpty());
        // reset empties the file too, not just the in-memory object.
        assertTrue(new ProjectMetadataObject("reset-owner").getJSONObject().isEmpty());
    }
}
