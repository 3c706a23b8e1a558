package com.fenmeno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileThatCantBeWrittenFailsTheSave() throws Exception {
        try {
            // The parent folder "missing" does not exist, so the save must throw IOException.
            new FileManager().saveFileFromByteArray(new byte[] { 1 }, new File(folder.getRoot(), "missing/file").getPath());
            fail("saved into a missing folder");
        } catch (IOException expected) {
        }
    }

    @Test
    public void joiningStopsAndReportsAPartThatCantBeReadOrWritten() throws Exception {
        // Parts are named name_part_index_count, with index counting from 1.
        Files.write(folder.newFile("song_part_1_3").toPath(), "one".getBytes(StandardCharsets.UTF_8));
        // Part 2 is a folder, so reading it fails; the join stops there with one SEVERE record and
        // only "one" written.
        folder.newFolder("song_part_2_3");
        Files.write(folder.newFile("song_part_3_3").toPath(), "three".getBytes(StandardCharsets.UTF_8));
        List<LogRecord> severe = new ArrayList<LogRecord>();
        // Collects only SEVERE records; it is removed in finally so it does not stay on the shared
        // logger.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.SEVERE) {
                    severe.add(record);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(FileManager.class.getName());
        logger.addHandler(handler);
        try {
            File joined = new File(folder.getRoot(), "song");
            new FileManager().connectFiles(folder.getRoot().getPath(), "song", 3, joined.getPath());
            assertEquals(1, severe.size());
            assertEquals("one", new String(Files.readAllBytes(joined.toPath()), StandardCharsets.UTF_8));

            assertTrue(new File(folder.getRoot(), "song_part_2_3").delete());
            // Writes to /dev/full fail for lack of space. The first failure stops the join, so
            // exactly one more SEVERE record is logged.
            new FileManager().connectFiles(folder.getRoot().getPath(), "song", 3, "/dev/full");
            assertEquals(2, severe.size());
        } finally {
            logger.removeHandler(handler);
        }
    }
}
