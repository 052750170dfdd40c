/*
 * Models one file found by a storage scan: its path, name, byte size and category and, for APKs,
 * the package and install state, plus whether it is selected. It can be built from a java.io.File
 * or from a DocumentFile, and the DocumentFile is kept for getDocumentFile. splitSize turns sizes
 * into display text by choosing KB, MB or GB, and formatNumber then truncates the number to a few
 * digits. Instances sort by size, largest first. Equality and hashing cover most fields, including
 * the checked flag.
 */
package com.jallaren.mobileguard.data;

import android.graphics.drawable.Drawable;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.math.BigDecimal;

public class NqFile implements Comparable<NqFile> {

    /**
     * 文件所属的显示 icon 图片
     */
    public Drawable icon;

    /**
     * 文件所占磁盘空间
     */
    private double size;

    /**
     * 文件所属分类类型
     */
    private FileType type;

    private String apkName;
    private String fileSize;
    /**
     * 文件路径
     */
    private String filePath;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * apk 包名
     */
    private String packageName;
    /**
     * 当前文件是否被选中
     */
    private boolean checked;
    /**
     * apk 是否已安装
     */
    private boolean pkgInstalled;
    /**
     * 文件 DocumentFile 信息
     */
    private DocumentFile documentFile;

    /**
     * 将byte单位转换成string单位[length, size]
     *
     * @param size byte 单位
     * @return value[0]=size value[1]=unit
     */
    public static String[] splitSize(double size) {
        // value[0] holds the number text and value[1] the unit, with a leading space.
        String[] value = new String[2];
        // Works in KB first, and anything below 1000 KB stays in KB: 1536 bytes is 1.5 KB and
        // yields ["1.50", " KB"].
        BigDecimal tmpSize = new BigDecimal(size / 1024);
        if (tmpSize.doubleValue() < 1000) {
            BigDecimal strSize = tmpSize.setScale(2, BigDecimal.ROUND_HALF_UP);
            value[0] = formatNumber(strSize.doubleValue());
            value[1] = " KB";
        } else if (tmpSize.doubleValue() < 1.024E06) {
            // From 1000 KB up to 1.024E06 KB the rounded KB value is divided by 1024. For example,
            // 2,097,152 bytes is 2048 KB and yields ["2.00", " MB"], while 1000 KB shows as "0.97
            // MB".
            BigDecimal strSize = tmpSize.setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal tmpSize1 = new BigDecimal(strSize.doubleValue() / 1024);
            value[0] = formatNumber(tmpSize1.doubleValue());
            value[1] = " MB";
        } else {
            // Larger values are divided by 1024 * 1024 to give GB; in every branch the KB value is
            // first rounded half-up to two decimals.
            BigDecimal strSize = tmpSize.setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal tmpSize1 = new BigDecimal(strSize.doubleValue()
                    / (1024 * 1024));
            value[0] = formatNumber(tmpSize1.doubleValue());
            value[1] = " GB";
        }

        return value;
    }

    /**
     * 不小于100时只取整数，大于10时保留1位小数，否则保留2位小数（截断）
     */
    public static String formatNumber(double number) {
        // Each digit is extracted separately and cast to int, so digits are cut rather than
        // rounded: 123.456 gives "123", 45.67 gives "45.6" and 3.456 gives "3.45".
        if (number >= 100) {
            // For 1000 or more the first term is the whole number divided by 100, so 1234.5 still
            // prints as "1234".
            return String.valueOf((int) number / 100)
                    + String.valueOf((int) (number / 10.0 % 10))
                    + String.valueOf((int) (number % 10));
        } else if (number > 10) {
            return (String.valueOf((int) number / 10)
                    + String.valueOf((int) (number % 10)) + "." + String
                    .valueOf((int) (number * 10.0 % 10)));
        } else {
            return (String.valueOf((int) number % 10) + "."
                    + String.valueOf((int) (number * 10.0 % 10)) + String
                    .valueOf((int) (number * 100.0 % 10)));
        }
    }

    @Override
    public int compareTo(NqFile another) {
        // Reverses the natural order, so larger files return -1 and come first after sorting.
        if (this.size < another.getSize()) {
            return 1;
        } else if (this.size > another.getSize()) {
            return -1;
        }
        return 0;
    }

    /**
     * Whether the scanner checked this file by itself (before the user changed anything).
     */
    private boolean defaultChecked;

    /**
     * Produces the same text as getFormattedSize, but for a raw byte count not held in an NqFile.
     */
    public static String formatSize(double size) {
        String[] a = splitSize(size);
        return a[0] + a[1];
    }

    /**
     * The key under which the user's choice for this file is remembered: its path.
     */
    public String getRecordKey() {
        return filePath;
    }

    public boolean isDefaultChecked() {
        return defaultChecked;
    }

    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkName() {
        return apkName;
    }

    public DocumentFile getDocumentFile() {
        return documentFile;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFormattedSize() {
        String[] a = splitSize(this.size);
        return a[0] + a[1];
    }

    public FileType getType() {
        return type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public double getSize() {
        return size;
    }

    /**
     * 当前文件是否被选中
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * apk 是否已被安装
     */
    public boolean isPkgInstalled() {
        return pkgInstalled;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setChecked(boolean mIsChecked) {
        this.checked = mIsChecked;
    }

    public void setType(FileType type) {
        this.type = type;
    }

    public void setPkgInstalled(boolean pkgInstalled) {
        this.pkgInstalled = pkgInstalled;
    }

    public void setSize(double size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "NqFile{" +
                "filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", size=" + size +
                ", fileType=" + type +
                ", apkName='" + apkName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", pkgName='" + packageName + '\'' +
                ", isPkgInstalled=" + pkgInstalled +
                ", mIsChecked=" + checked +
                ", icon=" + icon +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance is never equal to an NqFile.
        if (o == null || NqFile.class != o.getClass()) return false;

        NqFile nqFile = (NqFile) o;

        // Double.compare treats two NaN sizes as equal and 0.0 and -0.0 as different, unlike ==.
        if (Double.compare(nqFile.size, size) != 0) return false;
        if (pkgInstalled != nqFile.pkgInstalled) return false;
        // The selection flag takes part, so toggling checked changes both equality and hashCode;
        // documentFile and defaultChecked are not compared.
        if (checked != nqFile.checked) return false;
        if (filePath != null ? !filePath.equals(nqFile.filePath) : nqFile.filePath != null)
            return false;
        if (fileName != null ? !fileName.equals(nqFile.fileName) : nqFile.fileName != null)
            return false;
        if (type != nqFile.type) return false;
        if (apkName != null ? !apkName.equals(nqFile.apkName) : nqFile.apkName != null)
            return false;
        if (fileSize != null ? !fileSize.equals(nqFile.fileSize) : nqFile.fileSize != null)
            return false;
        if (packageName != null ? !packageName.equals(nqFile.packageName) : nqFile.packageName != null)
            return false;
        return icon != null ? icon.equals(nqFile.icon) : nqFile.icon == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with the usual 31 multiplier, so equal objects hash
        // alike; the 64-bit size is folded into an int by XOR-ing its two halves.
        int result;
        long temp;
        result = filePath != null ? filePath.hashCode() : 0;
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        temp = Double.doubleToLongBits(size);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (apkName != null ? apkName.hashCode() : 0);
        result = 31 * result + (fileSize != null ? fileSize.hashCode() : 0);
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (pkgInstalled ? 1 : 0);
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        return result;
    }

    /**
     * 文件所属分类类型。
     */
    public enum FileType {
        /**
         * 文件类型为apk。
         */
        APK_FILE,
        /**
         * 文件类型为大文件。
         */
        LARGE_FILE,
        /**
         * 文件类型为下载的东西。
         */
        @SuppressWarnings("unused")
        DOWNLOAD_FILE,
        /**
         * 文件类型为缓存的文件。
         */
        @SuppressWarnings("unused")
        CACHE_FILE
    }

    public NqFile() {
    }


    public NqFile(File file) {
        // File.length returns 0 for a file that does not exist.
        this.filePath = file.getAbsolutePath();
        this.fileName = file.getName();
        this.size = file.length();
    }

    public NqFile(DocumentFile documentFile) {
        this.documentFile = documentFile;
        // filePath is the URI's path component, not necessarily a file-system path, and
        // getRecordKey returns it as the record key.
        this.filePath = documentFile.getUri().getPath();
        // A DocumentFile with no name gets the placeholder "unknown.un".
        this.fileName = documentFile.getName() == null ? "unknown.un" : documentFile.getName();
        this.size = documentFile.length();
    }
}
