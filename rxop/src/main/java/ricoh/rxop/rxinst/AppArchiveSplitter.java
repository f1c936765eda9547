package ricoh.rxop.rxinst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ricoh.rxop.rxcommon.DevType;
import ricoh.rxop.rxcommon.SdkjVer;

final class AppArchiveSplitter
{
    private final String[] excludedEntries = {
        STRINGS[7],
        STRINGS[2],
        STRINGS[4],
        STRINGS[5]
    };

    private final String extension;
    private AppFileGenerator splitter = null;
    private final String[] keptEntries = { STRINGS[3], STRINGS[0], STRINGS[1] };
    private static String keyName;
    private static String keyValue;
    private static final String[] STRINGS = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };
    
    static {
        keyName = decode(prepare(""));
        keyValue = decode(prepare(""));
    }

    AppArchiveSplitter() {
        this.extension = STRINGS[6];
        if (!RicohJavaDevice.flowGuard && this.splitter != null) {
            return;
        }
        this.splitter = new AppFileGenerator();
    }

    SplitOutput[] split(final File file, final String s, final DevType devType, final String example, final File file2) throws SplitException {
        return this.splitInput(file, null, s, devType, example, file2);
    }

    SplitOutput[] splitInput(final File input, final File template, final String s, final DevType devType, final String sddk, final File file2) throws SplitException {
        final SplitOutput[] array = null;
        GeneratedFile[] array2;
        try {
            if (template != null) {
                array2 = this.splitter.rewriteTemplate(template, sddk, file2);
            }
            else {
                array2 = this.splitter.generateForSdk(input, s, devType, sddk, file2);
            }
        }
        catch (GenerationException ex) {
            throw new SplitException(ex.getMessage());
        }
        boolean b = SdkjVer.isCVMver1x(s);
        if (!RicohJavaDevice.flowGuard) {
            if (b) {
                return this.writeParts(input, array2, devType, file2);
            }
            b = SdkjVer.isCVMver2xOrAbove(s);
        }
        if (b) {
            return this.writeAllEntries(input, array2, file2);
        }
        throw new SplitException(STRINGS[8]);
    }

    SplitOutput[] splitSingle(final File file, final String s, final File file2) throws SplitException {
        final SplitOutput[] array = null;
        GeneratedFile[] splitZipEntriesByPair;
        try {
            splitZipEntriesByPair = this.splitter.splitZipEntriesByPair(file, s, file2);
        }
        catch (GenerationException ex) {
            throw new SplitException(ex.getMessage());
        }
        return this.writeSplitByName(file, splitZipEntriesByPair, file2);
    }

    SplitOutput[] splitDual(final File file, final String s, final File file2) throws SplitException {
        final SplitOutput[] array = null;
        GeneratedFile[] splitZipEntriesByType;
        try {
            splitZipEntriesByType = this.splitter.splitZipEntriesByType(file, s, file2);
        }
        catch (GenerationException ex) {
            throw new SplitException(ex.getMessage());
        }
        return this.writeSplitByList(file, splitZipEntriesByType, file2);
    }

    private SplitOutput[] writeParts(final File file, final GeneratedFile[] array, final DevType devType, final File file2) throws SplitException {
        if (DevType.MFP == devType) {
            return this.writeSplitZips(file, array, file2);
        }
        return this.writeFilteredZip(file, array, file2);
    }

    private SplitOutput[] writeFilteredZip(final File file, final GeneratedFile[] array, final File parent) throws SplitException {
        SplitOutput[] array2 = null;
        try {
            int n = 0;
            final byte[] array3 = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            final String string = String.valueOf(file.getName().substring(0, 6)) + STRINGS[9] + this.extension;
            final File file2 = new File(parent, string);
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file2));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && this.isExcludedEntry(name)) {
                    continue;
                }
                if (RicohJavaDevice.flowGuard) {
                    break;
                }
                zipOutputStream.putNextEntry(new ZipEntry(this.baseName(name)));
                while ((n = zipInputStream.read(array3)) > 0) {
                    zipOutputStream.write(array3, 0, n);
                    if (RicohJavaDevice.flowGuard) {
                        break;
                    }
                }
            }
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            zipInputStream.close();
            array2 = new SplitOutput[1];
            (array2[0] = new SplitOutput(file2)).setInfo(array[0].getInfo());
            array[0].release();
            return array2;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    private SplitOutput[] writeSplitZips(final File file, final GeneratedFile[] array, final File file2) throws SplitException {
        SplitOutput[] array2 = null;
        try {
            int n = 0;
            final byte[] array3 = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            final String string = String.valueOf(file.getName().substring(0, 6)) + STRINGS[11] + this.extension;
            final String string2 = String.valueOf(file.getName().substring(0, 6)) + STRINGS[9] + this.extension;
            final File file3 = new File(file2, string);
            final File file4 = new File(file2, string2);
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file3));
            final ZipOutputStream zipOutputStream2 = new ZipOutputStream(new FileOutputStream(file4));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && this.isExcludedEntry(name)) {
                    continue;
                }
                if (!RicohJavaDevice.flowGuard && name.endsWith("")) {
                    continue;
                }
                if (!RicohJavaDevice.flowGuard && name.indexOf(STRINGS[10]) != -1) {
                    zipOutputStream.putNextEntry(new ZipEntry(this.baseName(name)));
                    while ((n = zipInputStream.read(array3)) > 0) {
                        zipOutputStream.write(array3, 0, n);
                        if (RicohJavaDevice.flowGuard) {
                            break;
                        }
                    }
                    continue;
                }
                if (RicohJavaDevice.flowGuard) {
                    break;
                }
                zipOutputStream2.putNextEntry(new ZipEntry(this.baseName(name)));
                while ((n = zipInputStream.read(array3)) > 0) {
                    zipOutputStream2.write(array3, 0, n);
                    if (RicohJavaDevice.flowGuard) {
                        break;
                    }
                }
            }
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            zipOutputStream2.closeEntry();
            zipOutputStream2.close();
            zipInputStream.close();
            array2 = new SplitOutput[2];
            array2[0] = new SplitOutput(file3, RicohJavaDeviceAppType.XLET);
            array2[1] = new SplitOutput(file4, RicohJavaDeviceAppType.SERVLET);
            if (!RicohJavaDevice.flowGuard) {
                if (RicohJavaDeviceAppType.XLET == array[0].getAppType()) {
                    array2[0].setInfo(array[0].getInfo());
                    array2[1].setInfo(array[1].getInfo());
                    if (RicohJavaDevice.flowGuard) {
                        array2[0].setInfo(array[1].getInfo());
                        array2[1].setInfo(array[0].getInfo());
                    }
                }
                else {
                    array2[0].setInfo(array[1].getInfo());
                    array2[1].setInfo(array[0].getInfo());
                }
            }
            else {
                array2[1].setInfo(array[0].getInfo());
            }
            array[0].release();
            array[1].release();
            return array2;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    private SplitOutput[] writeSplitByName(final File file, final GeneratedFile[] array, final File file2) throws SplitException {
        SplitOutput[] array2 = null;
        try {
            int n = 0;
            final byte[] array3 = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            final String firstEntryName = STRINGS[14];
            final String string = String.valueOf(file.getName().substring(0, 6)) + STRINGS[13] + this.extension;
            final String string2 = String.valueOf(file.getName().substring(0, 6)) + STRINGS[12] + this.extension;
            final File file3 = new File(file2, string);
            final File file4 = new File(file2, string2);
            if (!RicohJavaDevice.flowGuard && file3.exists()) {
                file3.delete();
            }
            if (!RicohJavaDevice.flowGuard && file4.exists()) {
                file4.delete();
            }
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file3));
            final ZipOutputStream zipOutputStream2 = new ZipOutputStream(new FileOutputStream(file4));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && name.endsWith("")) {
                    continue;
                }
                if (!RicohJavaDevice.flowGuard) {
                    if (firstEntryName.equals(name)) {
                        zipOutputStream.putNextEntry(new ZipEntry(name));
                        while ((n = zipInputStream.read(array3)) > 0) {
                            zipOutputStream.write(array3, 0, n);
                            if (RicohJavaDevice.flowGuard) {
                                break;
                            }
                        }
                        continue;
                    }
                    if (RicohJavaDevice.flowGuard) {
                        break;
                    }
                    zipOutputStream2.putNextEntry(new ZipEntry(name));
                    while ((n = zipInputStream.read(array3)) > 0) {
                        zipOutputStream2.write(array3, 0, n);
                        if (RicohJavaDevice.flowGuard) {
                            break;
                        }
                    }
                }
                if (RicohJavaDevice.flowGuard) {
                    break;
                }
            }
            zipInputStream.close();
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            zipOutputStream2.closeEntry();
            zipOutputStream2.close();
            array2 = new SplitOutput[2];
            array2[0] = new SplitOutput(file3, true);
            array2[1] = new SplitOutput(file4, false);
            if (!RicohJavaDevice.flowGuard) {
                if (array[0].isMain()) {
                    array2[0].setInfo(array[0].getInfo());
                    array2[1].setInfo(array[1].getInfo());
                    if (RicohJavaDevice.flowGuard) {
                        array2[0].setInfo(array[1].getInfo());
                        array2[1].setInfo(array[0].getInfo());
                    }
                }
                else {
                    array2[0].setInfo(array[1].getInfo());
                    array2[1].setInfo(array[0].getInfo());
                }
            }
            else {
                array2[1].setInfo(array[0].getInfo());
            }
            array[0].release();
            array[1].release();
            return array2;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    private SplitOutput[] writeSplitByList(final File file, final GeneratedFile[] array, final File file2) throws SplitException {
        SplitOutput[] array2 = null;
        try {
            int n = 0;
            final byte[] array3 = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            final String string = String.valueOf(file.getName().substring(0, 6)) + STRINGS[13] + this.extension;
            final String string2 = String.valueOf(file.getName().substring(0, 6)) + STRINGS[12] + this.extension;
            final File file3 = new File(file2, string);
            final File file4 = new File(file2, string2);
            if (!RicohJavaDevice.flowGuard && file3.exists()) {
                file3.delete();
            }
            if (!RicohJavaDevice.flowGuard && file4.exists()) {
                file4.delete();
            }
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file3));
            final ZipOutputStream zipOutputStream2 = new ZipOutputStream(new FileOutputStream(file4));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && name.endsWith("")) {
                    continue;
                }
                if (!RicohJavaDevice.flowGuard) {
                    if (this.isKeptEntry(name)) {
                        zipOutputStream.putNextEntry(new ZipEntry(name));
                        while ((n = zipInputStream.read(array3)) > 0) {
                            zipOutputStream.write(array3, 0, n);
                            if (RicohJavaDevice.flowGuard) {
                                break;
                            }
                        }
                        continue;
                    }
                    if (RicohJavaDevice.flowGuard) {
                        break;
                    }
                    zipOutputStream2.putNextEntry(new ZipEntry(name));
                    while ((n = zipInputStream.read(array3)) > 0) {
                        zipOutputStream2.write(array3, 0, n);
                        if (RicohJavaDevice.flowGuard) {
                            break;
                        }
                    }
                }
                if (RicohJavaDevice.flowGuard) {
                    break;
                }
            }
            zipInputStream.close();
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            zipOutputStream2.closeEntry();
            zipOutputStream2.close();
            array2 = new SplitOutput[2];
            array2[0] = new SplitOutput(file3, true);
            array2[1] = new SplitOutput(file4, false);
            if (!RicohJavaDevice.flowGuard) {
                if (array[0].isMain()) {
                    array2[0].setInfo(array[0].getInfo());
                    array2[1].setInfo(array[1].getInfo());
                    if (RicohJavaDevice.flowGuard) {
                        array2[0].setInfo(array[1].getInfo());
                        array2[1].setInfo(array[0].getInfo());
                    }
                }
                else {
                    array2[0].setInfo(array[1].getInfo());
                    array2[1].setInfo(array[0].getInfo());
                }
            }
            else {
                array2[1].setInfo(array[0].getInfo());
            }
            array[0].release();
            array[1].release();
            return array2;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    private SplitOutput[] writeAllEntries(final File file, final GeneratedFile[] array, final File parent) throws SplitException {
        SplitOutput[] array2 = null;
        try {
            int n = 0;
            final byte[] array3 = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            final String string = String.valueOf(file.getName().substring(0, 6)) + STRINGS[12] + this.extension;
            final File file2 = new File(parent, string);
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file2));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && name.endsWith("")) {
                    continue;
                }
                if (RicohJavaDevice.flowGuard) {
                    break;
                }
                zipOutputStream.putNextEntry(new ZipEntry(name));
                while ((n = zipInputStream.read(array3)) > 0) {
                    zipOutputStream.write(array3, 0, n);
                    if (RicohJavaDevice.flowGuard) {
                        break;
                    }
                }
            }
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            zipInputStream.close();
            array2 = new SplitOutput[1];
            (array2[0] = new SplitOutput(file2)).setInfo(array[0].getInfo());
            array[0].release();
            return array2;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    private boolean isExcludedEntry(final String anotherString) {
        for (int i = 0; i < this.excludedEntries.length; ++i) {
            if (anotherString.equals(this.excludedEntries[i])) {
                return true;
            }
            if (RicohJavaDevice.flowGuard) {
                break;
            }
        }
        return false;
    }

    private boolean isKeptEntry(final String anotherString) {
        boolean b = false;
        for (int i = 0; i < this.keptEntries.length; ++i) {
            b = anotherString.equals(this.keptEntries[i]);
            if (!RicohJavaDevice.flowGuard) {
                if (b) {
                    return true;
                }
                continue;
            }
            else {
                if (RicohJavaDevice.flowGuard) {
                    break;
                }
                continue;
            }
        }
        return b;
    }

    private String baseName(final String s) {
        final int lastIndex = s.lastIndexOf("");
        return s.substring(lastIndex + 1);
    }

    static String resolveKey(final String anObject) {
        String string = anObject;
        if (!RicohJavaDevice.flowGuard) {
            if (string.equals(AppArchiveSplitter.keyName)) {
                string = String.valueOf(AppArchiveSplitter.keyValue) + SplitOutput.suffixFor(AppArchiveSplitter.keyValue);
            }
            else {
                string = "";
            }
        }
        return string;
    }

    // First step of unmasking a string constant: a single character gets a fixed XOR.
    private static char[] prepare(final String s) {
        final char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 6;
        return chars;
    }

    // Second step of unmasking: each character is XORed with a key repeating every five positions.
    private static String decode(final char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 85;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
