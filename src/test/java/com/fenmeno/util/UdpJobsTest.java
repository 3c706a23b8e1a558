package com.fenmeno.util;

import static com.cytario.ProgramRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytario.ProgramRunner;
import com.cytario.ProgramRunner.Phone;
import com.cytario.util.Settings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UdpJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramRunner.start();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String fileCommand(int id, String params) {
        return "{\"type\":\"aioc\",\"id\":" + id + ",\"cType\":\"file\",\"cParams\":{" + params + "}}";
    }

    @Test
    public void handshakeIsAnsweredWithTheOperatingSystem() throws Exception {
        try (Phone phone = new Phone()) {
            phone.send("{\"type\":\"aioc\",\"id\":0}");
            JsonObject accepted = json(phone.receive());
            assertEquals("cs", accepted.get("type").getAsString());
            assertEquals("acceptUdpConnection", accepted.get("status").getAsString());
            // The message is os.name, os.version and os.arch joined by "-".
            assertEquals(System.getProperty("os.name") + "-" + System.getProperty("os.version") + "-" + System.getProperty("os.arch"),
                    accepted.get("message").getAsString());

            phone.send("{\"type\":\"aioc\",\"id\":1,\"cType\":\"connect\"}");
            assertEquals("{\"type\":\"cs\"}", phone.receive());
        }
    }

    @Test
    public void foldersAreListedWholeAndByPage() throws Exception {
        // a name that JSON escapes, and enough entries that the folder's own order is not the sorted one
        File listed = folder.newFolder("say \"hi\"\\there");
        // Folders come before files, and files are sorted ignoring case: B, d, m, q, z, then
        // a.txt, b.txt, c.txt, e.txt, F.txt, which puts a.txt at index 5.
        for (String name : new String[] { "m", "a.txt", "z", "b.txt", "q", "c.txt", "d", "e.txt", "B", "F.txt" }) {
            File entry = new File(listed, name);
            assertTrue(name.endsWith(".txt") ? entry.createNewFile() : entry.mkdir());
        }
        // Gson quotes and escapes the path, so the quote and backslash in the name survive inside
        // the command.
        String path = new Gson().toJson(listed.getAbsolutePath());
        try (Phone phone = new Phone()) {
            phone.send(fileCommand(5, ""));
            JsonObject roots = json(phone.receive());
            assertEquals("fb", roots.get("type").getAsString());
            assertEquals("/", roots.getAsJsonArray("files").get(0).getAsJsonObject().get("filePath").getAsString());

            phone.send(fileCommand(6, "\"path\":" + path));
            JsonObject listing = json(phone.receive());
            // Both the name and the parent path end with the separator.
            assertEquals(listed.getName() + File.separator, listing.get("fileName").getAsString());
            assertEquals(listed.getParent() + File.separator, listing.get("parentFilePath").getAsString());
            JsonArray files = listing.getAsJsonArray("files");
            assertEquals(10, files.size());
            assertEquals("B", files.get(0).getAsJsonObject().get("fileName").getAsString());
            assertTrue(files.get(0).getAsJsonObject().get("directory").getAsBoolean());
            assertEquals("a.txt", files.get(5).getAsJsonObject().get("fileName").getAsString());

            // startIndex 3 with size 4 gives entries 3 to 6; the reply's "size" is the total of
            // 10, not the page length.
            phone.send(fileCommand(9, "\"path\":" + path + ",\"startIndex\":3,\"size\":4"));
            JsonObject page = json(phone.receive());
            assertEquals(10, page.get("size").getAsInt());
            JsonArray pageFiles = page.getAsJsonArray("files");
            assertEquals(4, pageFiles.size());
            for (int i = 0; i < 4; i++) {
                assertEquals(files.get(3 + i), pageFiles.get(i));
            }
        }
    }

    @Test
    public void aMarkedFileIsDownloadedOverTcp() throws Exception {
        File file = folder.newFile("song.mp3");
        // A repeating 0 to 255 pattern, so dropped, repeated or shifted bytes change the content.
        byte[] content = new byte[100000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(file.toPath(), content);
        try (Phone phone = new Phone()) {
            // The path is inserted without escaping, which holds only while it has no quote or
            // backslash.
            phone.send(fileCommand(8, "\"path\":\"" + file.getAbsolutePath() + "\""));
            // The handshake's reply is read before the TCP connection is opened, after the file
            // was marked.
            phone.send("{\"type\":\"aioc\",\"id\":0}");
            phone.receive();
        }
        try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(Settings.getTcpPort()));
                InputStream in = socket.getInputStream()) {
            // Reading to the end of the stream means the server closes the socket after the file.
            assertArrayEquals(content, IOUtils.toByteArray(in));
        }
    }

    @Test
    public void aFileIsOpenedWithTheDesktopsApplication() throws Exception {
        File home = new File(System.getProperty("user.home"));
        File opened = new File(folder.getRoot(), "opened.txt");
        File application = new File(home, "share/applications/test-viewer.desktop");
        application.getParentFile().mkdirs();
        // The Exec line copies the opened file to opened.txt, and mimeapps.list makes this entry
        // the default for text/plain.
        Files.write(application.toPath(), ("[Desktop Entry]\nType=Application\nName=Viewer\nMimeType=text/plain;\nExec=cp %f "
                + opened.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(application.getParentFile(), "mimeapps.list").toPath(), "[Default Applications]\ntext/plain=test-viewer.desktop\n".getBytes(StandardCharsets.UTF_8));
        File note = folder.newFile("note.txt");
        Files.write(note.toPath(), "opened".getBytes(StandardCharsets.UTF_8));
        try (Phone phone = new Phone()) {
            phone.send(fileCommand(7, "\"path\":\"" + note.getAbsolutePath() + "\""));
        }
        // Opening is asynchronous, so the test waits for the copy to appear.
        waitFor(opened::isFile, true);
        assertEquals("opened", new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void badMessagesAreDroppedAndTheNextOneIsServed() throws Exception {
        try (Phone phone = new Phone()) {
            // An unknown type, broken JSON, raw bytes, a missing folder, and a page request
            // without startIndex or size.
            phone.send("{\"type\":\"unknown\",\"id\":0}");
            phone.send("{not json");
            phone.send(new byte[] { 1, 2, 3, 4, 5 });
            phone.send(fileCommand(6, "\"path\":\"" + new File(folder.getRoot(), "missing").getAbsolutePath() + "\""));
            phone.send(fileCommand(9, "\"path\":\"" + folder.getRoot().getAbsolutePath() + "\""));
            phone.send("{\"type\":\"aioc\",\"id\":0}");
            // The first reply read must be the handshake's, so none of the bad messages got an
            // answer or stopped the receiver.
            assertTrue(phone.receive().contains("acceptUdpConnection"));
        }
    }
}
