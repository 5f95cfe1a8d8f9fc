/*
 * Extracts a zip4j archive into a directory and returns File objects for the extracted regular
 * entries. Encrypted archives are opened with the given password.
 */
package com.zaldarel.foreigners.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

/**
 * @description:  zip解压工具类
 */
public class ZipUtils {
    /**
     * @param zipPath
     *            压缩文件存放地址,包含文件名,(如:doc/datafile.zip)
     * @param descDir
     *            要解压到的目标地址
     * @param passWord
     *            解压密码
     * @return 解压出的文件
     * @throws ZipException
     */
    public static File[] unzip(String zipPath,String descDir,String passWord) throws ZipException{
        return unzip(new File(zipPath), descDir, passWord);
    }

    public static File[] unzip(File file,String descDir,String passWord) throws ZipException{
        net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(file);
        zipFile.setFileNameCharset("");
        // An invalid or damaged archive is rejected before anything is extracted.
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File descFile = new File(descDir);
        if (descFile.isDirectory() && !descFile.exists()) {
            descFile.mkdir();
        }
        if (zipFile.isEncrypted()) {
            // Only encrypted archives read passWord, and it must then be non-null because
            // toCharArray is called on it.
            zipFile.setPassword(passWord.toCharArray());
        }
        zipFile.extractAll(descDir);
        List list = zipFile.getFileHeaders();
        List<File> fileList = new ArrayList<>();
        // Directory entries are skipped, and each file entry becomes a File under descDir built
        // from its stored name: entry docs/a.txt with descDir out gives out/docs/a.txt. The list
        // is built from the headers, not by checking the disk.
        for (Object app : list) {
            net.lingala.zip4j.model.FileHeader fileHeader = (net.lingala.zip4j.model.FileHeader) app;
            if(fileHeader.isDirectory()){
                continue;
            }
            File fileItem=new File(descFile,fileHeader.getFileName());
            fileList.add(fileItem);
        }

        File[] files=new File[fileList.size()];
        fileList.toArray(files);
        return files;
    }

}
