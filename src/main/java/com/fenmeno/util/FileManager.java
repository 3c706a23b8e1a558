package com.fenmeno.util;

import com.fenmeno.bean.FileBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class FileManager {

    public static final int FILE_TYPE = 0;
    public static final int FOLDER_TYPE = 1;
    public static final int FILE_OR_FOLDER = 2;
    public static final int PART_SIZE = 1000 * 1000;

    public static void deleteFolder(File folder) {
        if (folder.exists()) {
            for (File subFile : listFiles(folder)) {
                deleteFolder(subFile);
            }
            folder.delete();
        }
    }

    public static void requestFile(String fileName, NetworkManager networkManager) {

    }

    public void connectFiles(String directoryString, String fileName, int parts_count, String dest) {

        File directory = new File(directoryString);
        PrintStream ps = null;

        BufferedInputStream br = null;
        byte[] buffer = null;
        try {
            File[] partFiles = new File[parts_count];
            for (int i = 0; i < parts_count; i++) {
                StringBuilder sb = new StringBuilder(fileName).append("_part_").append(i + 1).append("_").append(parts_count);
                partFiles[i] = new File(directory, sb.toString());

            }
            ps = new PrintStream(dest);

            for (File file : partFiles) {
                try {
                    if (file.exists()) {
                        br = new BufferedInputStream(new FileInputStream(file));
                        buffer = new byte[(int) file.length()]; //create the buffer
                        br.read(buffer);

                        ps.write(buffer);
                        ps.flush();
                        if (ps.checkError()) { // a PrintStream keeps its write errors to itself
                            throw new IOException("Failed to write " + dest);
                        }
                        br.close();
                        br = null;
                    }
                } catch (Exception e) { // the join stops at the first part that fails, and says so
                    Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, e);
                    return;
                }

            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            IOUtils.closeQuietly(br);
            if (ps != null) {
                ps.close();
            }
        }

    }

    public void connectFilesInDirectory(String directoryString, String dest) {

        File directory = new File(directoryString);
        PrintStream ps = null;

        BufferedInputStream br = null;
        byte[] buffer = null;
        try {
            File[] childFiles = directory.listFiles();

            ps = new PrintStream(dest);
            for (File file : childFiles) {
                br = new BufferedInputStream(new FileInputStream(file));
                buffer = new byte[(int) file.length()]; //create the buffer
                br.read(buffer);

                ps.write(buffer);
                ps.println();
                ps.flush();
                br.close();
                br = null;
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            IOUtils.closeQuietly(br);
            if (ps != null) {
                ps.close();
            }
        }

    }

    public static FileBean dir(String directory, String fileType) {

        FileBean fileBean = null;

        File folder = new File(directory);
        if (folder.isDirectory()) {

            fileBean = new FileBean();

            ArrayList<FileBean> files = new ArrayList<FileBean>();

            for (File ff : listFiles(folder)) {

                if (!ff.isHidden() && ff.canRead()) {
                    if (fileType == null) {
                        files.add(new FileBean(ff));
                    } else if (ff.isDirectory() || (ff.isFile() && ff.getName().endsWith(fileType))) {
                        files.add(new FileBean(ff));
                    }
                }

            }
            Collections.sort(files);

            fileBean.setFiles(files);
            String parent = folder.getParent();
            if (parent != null) {
                if (!parent.endsWith(File.separator)) {
                    parent = new StringBuilder(parent).append(File.separator).toString();
                }

                fileBean.setParentFilePath(parent);
            }

            fileBean.setFileName(getFileName(folder));

            return fileBean;
        }

        return fileBean;
    }

    public static FileBean dir(String directory, String fileType, int startIndex, int size) {

        int tempSize = size;
        int tempStartIndex = 0;
        FileBean fileBean = null;

        File folder = new File(directory);
        if (folder.isDirectory()) {

            fileBean = new FileBean();

            ArrayList<FileBean> files = new ArrayList<FileBean>();

            for (File ff : listFiles(folder)) {

                if (!ff.isHidden() && ff.canRead()) {
                    if (fileType == null) {
                        files.add(new FileBean(ff));
                    } else if (ff.isDirectory() || (ff.isFile() && ff.getName().endsWith(fileType))) {
                        files.add(new FileBean(ff));
                    }
                }

            }
            Collections.sort(files);

            // the page is cut from the whole sorted listing
            ArrayList<FileBean> page = new ArrayList<FileBean>();
            for (FileBean file : files) {
                if (tempStartIndex < startIndex) { // skip entries before startIndex
                    ++tempStartIndex;
                } else if (--tempSize > -1) { // add at most size entries
                    page.add(file);
                }
            }

            fileBean.setFiles(page);
            fileBean.setSize(files.size());
            String parent = folder.getParent();
            if (parent != null) {
                if (!parent.endsWith(File.separator)) {
                    parent = new StringBuilder(parent).append(File.separator).toString();
                }

                fileBean.setParentFilePath(parent);
            }

            fileBean.setFileName(getFileName(folder));

            return fileBean;
        }

        return fileBean;
    }

    /** The entries of a folder; none where it can't be read. */
    private static File[] listFiles(File folder) {
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }

    private static String getFileName(File file) {

        if (file.getName() == null || file.getName().trim().equals("")) {
            return file.getAbsolutePath();
        } else {
            return new StringBuilder(file.getName()).append(File.separator).toString();
        }

    }

    public static FileBean getRootDirectories() {
        FileBean fileBean = new FileBean();
        ArrayList<FileBean> rootDirectories = new ArrayList<FileBean>();
        for (File root : File.listRoots()) {
            rootDirectories.add(new FileBean(root));
        }
        fileBean.setFiles(rootDirectories);
        return fileBean;
    }

    public void saveFileFromByteArray(byte[] fileByteArray, String filePath) throws IOException {

        File file = new File(filePath);

        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bos.write(fileByteArray);
            bos.flush();
        }

    }

    class ExtentionFilter implements FileFilter {

        private final String extention;

        public ExtentionFilter(String extention) {
            this.extention = extention;
        }

        @Override
        public boolean accept(File f) {
            boolean result = false;
            if (f.isFile() && f.getName().endsWith(extention)) {
                result = true;
            }
            return result;
        }

    }

    public static void copyFileToDirectory(File sourceFile, File destDirectory) {
        try {
            FileUtils.copyFileToDirectory(sourceFile, destDirectory);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static String getStringFromInputStream(InputStream inputStream) {
        try {
            return IOUtils.toString(inputStream);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
