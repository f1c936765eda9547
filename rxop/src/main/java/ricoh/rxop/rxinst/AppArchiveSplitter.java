/*
 * Splits an input zip archive into one or two new zip archives in an output directory, and pairs
 * each output with info taken from files that an AppFileGenerator builds for the same input. split
 * and splitInput first ask the generator for a GeneratedFile array, built from a template when one
 * is given or else from the SDK version and device type, then choose a writer by SDK version and
 * device type. splitSingle and splitDual use other generator calls and route entries either by one
 * exact name or by a name list. Each writer streams entries through a 1024-byte buffer, copies
 * generator info into SplitOutput objects, and then releases the generated files it used.
 * Generator and I/O failures surface as SplitException carrying the original message.
 */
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
    /**
     * Entry names that writeFilteredZip and writeSplitZips drop, matched by exact, case-sensitive
     * equality in isExcludedEntry; reading STRINGS here is fine because static initialization
     * finishes before any instance exists.
     */
    private final String[] excludedEntries = {
        STRINGS[7],
        STRINGS[2],
        STRINGS[4],
        STRINGS[5]
    };

    /**
     * Suffix appended to every output archive name; set once in the constructor from the constant
     * table.
     */
    private final String extension;
    /**
     * Every split method calls through this, so it must be non-null after construction.
     */
    private AppFileGenerator generator = null;
    /**
     * Entry names that writeSplitByList sends to the main archive; every other entry goes to the
     * second archive.
     */
    private final String[] keptEntries = { STRINGS[3], STRINGS[0], STRINGS[1] };
    /**
     * Name that resolveKey maps to keyValue; any other name maps to an empty result.
     */
    private static String keyName;
    private static String keyValue;
    /**
     * Constant table built at class load by passing each masked literal through prepare and then
     * decode; the writers address entries by index, so reordering the table changes which names
     * and suffixes each writer uses.
     */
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
        // Runs after STRINGS is built, because static initializers execute in textual order.
        keyName = decode(prepare(""));
        keyValue = decode(prepare(""));
    }

    AppArchiveSplitter() {
        this.extension = STRINGS[6];
        // The field initializer has just set generator to null, so this test is false and a new
        // AppFileGenerator is always created.
        if (!RicohJavaDevice.flowGuard && this.generator != null) {
            return;
        }
        this.generator = new AppFileGenerator();
    }

    /**
     * Same as splitInput with no template, so the generator works from the input archive, SDK
     * version and device type.
     */
    SplitOutput[] split(final File file, final String sdkVersion, final DevType devType, final String pkg, final File outputDir) throws SplitException {
        return this.splitInput(file, null, sdkVersion, devType, pkg, outputDir);
    }

    /**
     * A non-null template takes precedence over the input for generation, but the input archive is
     * still the one whose entries are copied.
     */
    SplitOutput[] splitInput(final File input, final File template, final String sdkVersion, final DevType devType, final String pkg, final File outputDir) throws SplitException {
        GeneratedFile[] lists;
        try {
            if (template != null) {
                lists = this.generator.rewriteTemplate(template, pkg, outputDir);
            }
            else {
                lists = this.generator.generateForSdk(input, sdkVersion, devType, pkg, outputDir);
            }
        }
        catch (GenerationException ex) {
            throw new SplitException(ex.getMessage());
        }
        // Routing by SDK version: a 1.x version goes to writeParts, which depends on device type,
        // and a 2.x-or-above version goes to writeAllEntries. When flowGuard is set, only the 1.x
        // result is checked, and it decides writeAllEntries.
        boolean versionMatches = SdkjVer.isCVMver1x(sdkVersion);
        if (!RicohJavaDevice.flowGuard) {
            if (versionMatches) {
                return this.writeParts(input, lists, devType, outputDir);
            }
            versionMatches = SdkjVer.isCVMver2xOrAbove(sdkVersion);
        }
        if (versionMatches) {
            return this.writeAllEntries(input, lists, outputDir);
        }
        // Reached when neither version check accepts sdkVersion.
        throw new SplitException(STRINGS[8]);
    }

    /**
     * The generator pairs up the entries, then writeSplitByName sends one fixed entry name to the
     * main archive.
     */
    SplitOutput[] splitSingle(final File file, final String pkg, final File outputDir) throws SplitException {
        GeneratedFile[] splitZipEntriesByPair;
        try {
            splitZipEntriesByPair = this.generator.splitZipEntriesByPair(file, pkg, outputDir);
        }
        catch (GenerationException ex) {
            throw new SplitException(ex.getMessage());
        }
        return this.writeSplitByName(file, splitZipEntriesByPair, outputDir);
    }

    /**
     * Like splitSingle, but writeSplitByList chooses main-archive entries from the keptEntries
     * list.
     */
    SplitOutput[] splitDual(final File file, final String pkg, final File outputDir) throws SplitException {
        GeneratedFile[] splitZipEntriesByType;
        try {
            splitZipEntriesByType = this.generator.splitZipEntriesByType(file, pkg, outputDir);
        }
        catch (GenerationException ex) {
            throw new SplitException(ex.getMessage());
        }
        return this.writeSplitByList(file, splitZipEntriesByType, outputDir);
    }

    /**
     * MFP devices get two archives, an xlet one and a servlet one; every other device type gets a
     * single filtered archive.
     */
    private SplitOutput[] writeParts(final File file, final GeneratedFile[] lists, final DevType devType, final File outputDir) throws SplitException {
        if (DevType.MFP == devType) {
            return this.writeSplitZips(file, lists, outputDir);
        }
        return this.writeFilteredZip(file, lists, outputDir);
    }

    /**
     * Copies each entry not in excludedEntries into one archive, flattening paths with baseName,
     * and attaches lists[0]'s info. The generator must return at least one element.
     */
    private SplitOutput[] writeFilteredZip(final File file, final GeneratedFile[] lists, final File parent) throws SplitException {
        SplitOutput[] outputs = null;
        try {
            int n = 0;
            final byte[] buffer = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            // Output name is the first six characters of the input name, then STRINGS[9], then
            // extension; for an input named ABCDEFGH.zip the prefix is ABCDEF. A name shorter than
            // six characters throws StringIndexOutOfBoundsException, which the IOException handler
            // does not catch.
            final String outputName = file.getName().substring(0, 6) + STRINGS[9] + this.extension;
            final File output = new File(parent, outputName);
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(output));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && this.isExcludedEntry(name)) {
                    continue;
                }
                if (RicohJavaDevice.flowGuard) {
                    break;
                }
                // Flattened names can collide: two entries with the same base name in different
                // folders make ZipOutputStream throw a ZipException, which is an IOException and
                // becomes a SplitException.
                zipOutputStream.putNextEntry(new ZipEntry(this.baseName(name)));
                // read returns -1 at the end of the current entry, so copying stops at the entry
                // boundary and getNextEntry moves on to the next one.
                while ((n = zipInputStream.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, n);
                    if (RicohJavaDevice.flowGuard) {
                        break;
                    }
                }
            }
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            zipInputStream.close();
            outputs = new SplitOutput[1];
            (outputs[0] = new SplitOutput(output)).setInfo(lists[0].getInfo());
            lists[0].release();
            return outputs;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    /**
     * Splits the input into two flattened archives: entries whose names contain STRINGS[10] go to
     * the xlet archive and the rest go to the servlet archive. lists must hold two generated
     * files, one per app type.
     */
    private SplitOutput[] writeSplitZips(final File file, final GeneratedFile[] lists, final File outputDir) throws SplitException {
        SplitOutput[] outputs = null;
        try {
            int n = 0;
            final byte[] buffer = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            // Both names share the input's six-character prefix and differ only by STRINGS[11] and
            // STRINGS[9]; the servlet name matches writeFilteredZip's single output name.
            final String xletName = file.getName().substring(0, 6) + STRINGS[11] + this.extension;
            final String servletName = file.getName().substring(0, 6) + STRINGS[9] + this.extension;
            final File xletFile = new File(outputDir, xletName);
            final File servletFile = new File(outputDir, servletName);
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(xletFile));
            final ZipOutputStream zipOutputStream2 = new ZipOutputStream(new FileOutputStream(servletFile));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && this.isExcludedEntry(name)) {
                    continue;
                }
                if (!RicohJavaDevice.flowGuard && name.endsWith("")) {
                    continue;
                }
                // A substring match, not equality: any entry whose name contains STRINGS[10]
                // anywhere in its path goes to the xlet archive.
                if (!RicohJavaDevice.flowGuard && name.indexOf(STRINGS[10]) != -1) {
                    zipOutputStream.putNextEntry(new ZipEntry(this.baseName(name)));
                    while ((n = zipInputStream.read(buffer)) > 0) {
                        zipOutputStream.write(buffer, 0, n);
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
                while ((n = zipInputStream.read(buffer)) > 0) {
                    zipOutputStream2.write(buffer, 0, n);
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
            // Output order is fixed: index 0 is XLET and index 1 is SERVLET, whatever order the
            // generator returned its files in.
            outputs = new SplitOutput[2];
            outputs[0] = new SplitOutput(xletFile, RicohJavaDeviceAppType.XLET);
            outputs[1] = new SplitOutput(servletFile, RicohJavaDeviceAppType.SERVLET);
            if (!RicohJavaDevice.flowGuard) {
                // Infos are matched by app type. If lists[0] is XLET, the infos go across in
                // order; otherwise lists[1]'s info goes to the xlet output and lists[0]'s to the
                // servlet output.
                if (RicohJavaDeviceAppType.XLET == lists[0].getAppType()) {
                    outputs[0].setInfo(lists[0].getInfo());
                    outputs[1].setInfo(lists[1].getInfo());
                    if (RicohJavaDevice.flowGuard) {
                        outputs[0].setInfo(lists[1].getInfo());
                        outputs[1].setInfo(lists[0].getInfo());
                    }
                }
                else {
                    outputs[0].setInfo(lists[1].getInfo());
                    outputs[1].setInfo(lists[0].getInfo());
                }
            }
            else {
                outputs[1].setInfo(lists[0].getInfo());
            }
            // Both generated files are released only after their infos have been copied into the
            // outputs.
            lists[0].release();
            lists[1].release();
            return outputs;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    /**
     * Splits the input into a main archive holding only the entry named STRINGS[14] and a second
     * archive holding every other entry. Entry paths are kept as they are, so duplicate base names
     * cause no collision.
     */
    private SplitOutput[] writeSplitByName(final File file, final GeneratedFile[] lists, final File outputDir) throws SplitException {
        SplitOutput[] outputs = null;
        try {
            int n = 0;
            final byte[] buffer = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            final String firstEntryName = STRINGS[14];
            final String mainName = file.getName().substring(0, 6) + STRINGS[13] + this.extension;
            final String otherName = file.getName().substring(0, 6) + STRINGS[12] + this.extension;
            final File mainFile = new File(outputDir, mainName);
            final File otherFile = new File(outputDir, otherName);
            // Leftover outputs from an earlier run are removed first; the delete result is not
            // checked, and the FileOutputStream below creates the file again either way.
            if (!RicohJavaDevice.flowGuard && mainFile.exists()) {
                mainFile.delete();
            }
            if (!RicohJavaDevice.flowGuard && otherFile.exists()) {
                otherFile.delete();
            }
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(mainFile));
            final ZipOutputStream zipOutputStream2 = new ZipOutputStream(new FileOutputStream(otherFile));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && name.endsWith("")) {
                    continue;
                }
                if (!RicohJavaDevice.flowGuard) {
                    if (firstEntryName.equals(name)) {
                        zipOutputStream.putNextEntry(new ZipEntry(name));
                        while ((n = zipInputStream.read(buffer)) > 0) {
                            zipOutputStream.write(buffer, 0, n);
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
                    while ((n = zipInputStream.read(buffer)) > 0) {
                        zipOutputStream2.write(buffer, 0, n);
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
            // outputs[0] is flagged main and outputs[1] not. Infos are assigned by
            // lists[0].isMain(), and swapped when lists[0] is the non-main file.
            outputs = new SplitOutput[2];
            outputs[0] = new SplitOutput(mainFile, true);
            outputs[1] = new SplitOutput(otherFile, false);
            if (!RicohJavaDevice.flowGuard) {
                if (lists[0].isMain()) {
                    outputs[0].setInfo(lists[0].getInfo());
                    outputs[1].setInfo(lists[1].getInfo());
                    if (RicohJavaDevice.flowGuard) {
                        outputs[0].setInfo(lists[1].getInfo());
                        outputs[1].setInfo(lists[0].getInfo());
                    }
                }
                else {
                    outputs[0].setInfo(lists[1].getInfo());
                    outputs[1].setInfo(lists[0].getInfo());
                }
            }
            else {
                outputs[1].setInfo(lists[0].getInfo());
            }
            lists[0].release();
            lists[1].release();
            return outputs;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    /**
     * Same flow as writeSplitByName, except that main-archive membership comes from isKeptEntry
     * rather than from a single name.
     */
    private SplitOutput[] writeSplitByList(final File file, final GeneratedFile[] lists, final File outputDir) throws SplitException {
        SplitOutput[] outputs = null;
        try {
            int n = 0;
            final byte[] buffer = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            final String mainName = file.getName().substring(0, 6) + STRINGS[13] + this.extension;
            // Uses STRINGS[12], the same suffix writeAllEntries uses, so both methods write the
            // same file name for a given input prefix and output directory.
            final String otherName = file.getName().substring(0, 6) + STRINGS[12] + this.extension;
            final File mainFile = new File(outputDir, mainName);
            final File otherFile = new File(outputDir, otherName);
            if (!RicohJavaDevice.flowGuard && mainFile.exists()) {
                mainFile.delete();
            }
            if (!RicohJavaDevice.flowGuard && otherFile.exists()) {
                otherFile.delete();
            }
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(mainFile));
            final ZipOutputStream zipOutputStream2 = new ZipOutputStream(new FileOutputStream(otherFile));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && name.endsWith("")) {
                    continue;
                }
                if (!RicohJavaDevice.flowGuard) {
                    if (this.isKeptEntry(name)) {
                        zipOutputStream.putNextEntry(new ZipEntry(name));
                        while ((n = zipInputStream.read(buffer)) > 0) {
                            zipOutputStream.write(buffer, 0, n);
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
                    while ((n = zipInputStream.read(buffer)) > 0) {
                        zipOutputStream2.write(buffer, 0, n);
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
            outputs = new SplitOutput[2];
            outputs[0] = new SplitOutput(mainFile, true);
            outputs[1] = new SplitOutput(otherFile, false);
            if (!RicohJavaDevice.flowGuard) {
                if (lists[0].isMain()) {
                    outputs[0].setInfo(lists[0].getInfo());
                    outputs[1].setInfo(lists[1].getInfo());
                    if (RicohJavaDevice.flowGuard) {
                        outputs[0].setInfo(lists[1].getInfo());
                        outputs[1].setInfo(lists[0].getInfo());
                    }
                }
                else {
                    outputs[0].setInfo(lists[1].getInfo());
                    outputs[1].setInfo(lists[0].getInfo());
                }
            }
            else {
                outputs[1].setInfo(lists[0].getInfo());
            }
            lists[0].release();
            lists[1].release();
            return outputs;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    /**
     * Used for 2.x-or-above SDKs: copies entries with their full paths and no exclusion list into
     * one archive, then attaches lists[0]'s info.
     */
    private SplitOutput[] writeAllEntries(final File file, final GeneratedFile[] lists, final File parent) throws SplitException {
        SplitOutput[] outputs = null;
        try {
            int n = 0;
            final byte[] buffer = new byte[1024];
            final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            final String outputName = file.getName().substring(0, 6) + STRINGS[12] + this.extension;
            final File output = new File(parent, outputName);
            final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(output));
            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                final String name = nextEntry.getName();
                if (!RicohJavaDevice.flowGuard && name.endsWith("")) {
                    continue;
                }
                if (RicohJavaDevice.flowGuard) {
                    break;
                }
                zipOutputStream.putNextEntry(new ZipEntry(name));
                while ((n = zipInputStream.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, n);
                    if (RicohJavaDevice.flowGuard) {
                        break;
                    }
                }
            }
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            zipInputStream.close();
            outputs = new SplitOutput[1];
            (outputs[0] = new SplitOutput(output)).setInfo(lists[0].getInfo());
            lists[0].release();
            return outputs;
        }
        catch (IOException ex) {
            throw new SplitException(ex.getMessage());
        }
    }

    /**
     * Linear scan that returns true at the first equal name; an empty excludedEntries would make
     * every name pass.
     */
    private boolean isExcludedEntry(final String name) {
        for (int i = 0; i < this.excludedEntries.length; ++i) {
            if (name.equals(this.excludedEntries[i])) {
                return true;
            }
            if (RicohJavaDevice.flowGuard) {
                break;
            }
        }
        return false;
    }

    /**
     * Returns true at the first match. Otherwise the result is the last comparison made, which is
     * false when no entry matched.
     */
    private boolean isKeptEntry(final String name) {
        boolean kept = false;
        for (int i = 0; i < this.keptEntries.length; ++i) {
            kept = name.equals(this.keptEntries[i]);
            if (!RicohJavaDevice.flowGuard) {
                if (kept) {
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
        return kept;
    }

    private String baseName(final String name) {
        // lastIndex + 1 turns a no-match -1 into 0, so a name without the search string comes back
        // whole.
        final int lastIndex = name.lastIndexOf("");
        return name.substring(lastIndex + 1);
    }

    /**
     * When flowGuard is clear, keyName maps to keyValue followed by
     * SplitOutput.suffixFor(keyValue) and any other name maps to an empty string; when flowGuard
     * is set, the name is returned unchanged.
     */
    static String resolveKey(final String name) {
        String key = name;
        if (!RicohJavaDevice.flowGuard) {
            if (key.equals(AppArchiveSplitter.keyName)) {
                key = AppArchiveSplitter.keyValue + SplitOutput.suffixFor(AppArchiveSplitter.keyValue);
            }
            else {
                key = "";
            }
        }
        return key;
    }

    // First step of unmasking a string constant: a single character gets a fixed XOR.
    private static char[] prepare(final String s) {
        final char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            // Strings of length zero or two and more come back untouched; the loop body runs once,
            // so only a one-character string reaches the XOR below.
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 6;
        return chars;
    }

    // Second step of unmasking: each character is XORed with a key repeating every five positions.
    private static String decode(final char[] chars) {
        // Works in place on the array from prepare. For example, index 7 gives 7 % 5 = 2 and so
        // mask 101. XOR is its own inverse, so masking a result again with the same key restores
        // the input. intern makes equal constants share one String instance.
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
