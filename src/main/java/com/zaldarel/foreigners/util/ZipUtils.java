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
        net.lingala.zip4j.a.b zipFile = new net.lingala.zip4j.a.b(file);
        zipFile.b("");
        if (!zipFile.c()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File descFile = new File(descDir);
        if (descFile.isDirectory() && !descFile.exists()) {
            descFile.mkdir();
        }
        if (zipFile.b()) {
            zipFile.a(passWord.toCharArray());
        }
        zipFile.a(descDir);
        List list = zipFile.a();
        List<File> fileList = new ArrayList<>();
        for (Object app : list) {
            net.lingala.zip4j.d.f fileHeader = (net.lingala.zip4j.d.f) app;
            if(fileHeader.k()){
                continue;
            }
            File fileItem=new File(descFile,fileHeader.j());
            fileList.add(fileItem);
        }

        File[] files=new File[fileList.size()];
        fileList.toArray(files);
        return files;
    }

}
