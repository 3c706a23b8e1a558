package com.fenmeno.bean;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class FileBean extends RemoteBean implements Serializable, Comparable<FileBean> {

    private String fileName;
    private String filePath;
    private String parentFilePath;
    private boolean directory;
    private int size;
    private List<FileBean> files;

    public FileBean() {
        type = "fb";
    }

    public FileBean(File file) {
        this();
        filePath = file.getAbsolutePath();
        // A root such as "/" has an empty name, so its full path is used as the name instead.
        fileName = file.getName().isEmpty() ? filePath : file.getName();
        // size, files and parentFilePath stay unset here and are filled by the setters.
        directory = file.isDirectory();
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public void setParentFilePath(String parentFilePath) {
        this.parentFilePath = parentFilePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** Folders first, then by name, ignoring case. */
    @Override
    public int compareTo(FileBean other) {
        if (directory != other.directory) {
            return directory ? -1 : 1;
        }
        // Throws NullPointerException if either name is null, as it is after the no-argument
        // constructor.
        return String.CASE_INSENSITIVE_ORDER.compare(fileName, other.fileName);
    }
}
