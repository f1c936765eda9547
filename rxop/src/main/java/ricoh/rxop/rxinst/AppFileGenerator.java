/*
 * Builds plain-text list files in an output directory from one of three sources: a template file,
 * the entry names of a zip or jar archive, or a list of ListEntry objects. Each result is returned
 * wrapped in GeneratedFile objects. Every method that writes follows one pattern: pick a target
 * name from the static strings table, delete any existing copy, open a BufferedWriter, write
 * formatted lines, then flush and close. Any IOException is turned into a GenerationException
 * carrying its message. The shared static flowFlag, read at the start of each method, selects
 * between the normal path and an alternate one. The strings table, keyName and keyValue are filled
 * once in the static initializer before any instance can exist.
 */
package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ricoh.rxop.rxcommon.DevType;
import ricoh.rxop.rxcommon.SdkjVer;

/**
 * Instances hold only the two entry-name filter lists; every other piece of state is static and
 * shared by all instances.
 */
final class AppFileGenerator
{
	/**
	 * Archive entry names skipped when listing, compared by isExcludedName with exact,
	 * case-sensitive equality.
	 */
	private final String[] excludedNames;
	/**
	 * Entry names that splitZipEntriesByType routes to its first list instead of its second,
	 * compared by isIncludedName.
	 */
	private final String[] includedNames;
	/**
	 * Constant text table filled by the static initializer; its indexes select output file names,
	 * line prefixes and suffixes, and the error message used at index 20.
	 */
	private static final String[] strings;
	/**
	 * Entry name that resolveKeyValue matches against; keyValue below is the text it expands from,
	 * and both are set once in the static initializer.
	 */
	private static String keyName;
	private static String keyValue;

	/**
	 * Picks table entries in a fixed, non-sequential index order, and the filter loops check names
	 * in that order; class initialization has already run by the time this executes, so the table
	 * is filled.
	 */
	AppFileGenerator()
	{
		this.excludedNames = new String[] { strings[4], strings[0], strings[3], strings[2] };
		this.includedNames = new String[] { strings[1], strings[6], strings[5] };
	}

	/**
	 * Copies the template line by line into the strings[8] file in outputDir, replacing the
	 * placeholder strings[7] in each line with replacement, and returns that one file; the
	 * template is deleted in finally whether copying succeeded or failed, so callers must not
	 * reuse it.
	 */
	GeneratedFile[] rewriteTemplate(File templateFile, String replacement, File outputDir)
		throws GenerationException
	{
		// Read once into a local so the whole call follows one path even if the shared static
		// changes during it.
		boolean flowFlag = RicohJavaDevice.flowFlag;
		GeneratedFile[] out = null;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try {
			String line;
			reader = new BufferedReader(new FileReader(templateFile));
			File resultFile = new File(outputDir, strings[8]);
			// An existing result file is removed before the new writer creates it.
			if (!flowFlag && resultFile.exists()) {
				resultFile.delete();
			}
			writer = new BufferedWriter(new FileWriter(resultFile));
			line = reader.readLine();
			while (true) {
				if (line != null) {
					// Only the first match per line is replaced, and the text before and after it
					// is stitched around replacement; for example, a 3-char placeholder at index 5
					// in a 12-char line gives chars 0-4, then replacement, then chars 8-11.
					int index = line.indexOf(strings[7]);
					if (!flowFlag) {
						if (index != -1) {
							line = new StringBuffer().append(line.substring(0, index)).append(replacement).append(line.substring(index + strings[7].length())).toString();
						}
						// The line is written without its original terminator and newLine adds the
						// platform separator, so output line endings follow the running platform.
						writer.write(line, 0, line.length());
						writer.newLine();
						line = reader.readLine();
						continue;
					}
				}
				// Reached when readLine returns null at end of input; flushing here pushes
				// buffered text out before finally closes the writer.
				writer.flush();
				break;
			}
			out = new GeneratedFile[] { new GeneratedFile(resultFile) };
		} catch (IOException ex) {
			throw new GenerationException(ex.getMessage());
		} finally {
			// Runs on success and on failure alike, so every call consumes the template.
			templateFile.delete();
			// Close failures are swallowed so they cannot replace a GenerationException already
			// thrown from the try block.
			if (writer != null || flowFlag) {
			    try {
			    	writer.close();
			    } catch (IOException ignored) {}
			}
			if (reader != null || flowFlag) {
			    try {
				    reader.close();
			    } catch (IOException ignored) {}
			}
		}
		return out;
	}

	/**
	 * Chooses the listing format from the SDK version string. On the normal path, a version
	 * accepted by isCVMver1x gets the per-device-type lists from generateFromZip. One accepted by
	 * isCVMver2xOrAbove gets the single listing from writeZipListing. Any other version raises a
	 * GenerationException with message strings[20].
	 */
	GeneratedFile[] generateForSdk(File jarFile, String sdkVersion, DevType devType, String pkg, File outputDir)
		throws GenerationException
	{
		boolean isVersion = SdkjVer.isCVMver1x(sdkVersion);
		if (!RicohJavaDevice.flowFlag) {
			if (isVersion) {
				return generateFromZip(jarFile, devType, pkg, outputDir);
			}
			// When flowFlag is set this reassignment is skipped, and the isCVMver1x result alone
			// decides whether writeZipListing runs.
			isVersion = SdkjVer.isCVMver2xOrAbove(sdkVersion);
		}
		if (isVersion) {
			return writeZipListing(jarFile, pkg, outputDir);
		}
		throw new GenerationException(strings[20]);
	}

	/**
	 * Lists the archive's entries into text files whose layout depends on devType: DevType.MFP
	 * yields two files, strings[21] tagged XLET and strings[22] tagged SERVLET, while DevType.LP
	 * yields one strings[22] file. Any other devType, including null, leaves out null, so callers
	 * must handle a null result.
	 */
	private GeneratedFile[] generateFromZip(File inputZip, DevType devType, String pkg, File outputDir)
		throws GenerationException
	{
		boolean flowFlag = RicohJavaDevice.flowFlag;
		GeneratedFile[] out = null;
		BufferedWriter jarListWriter = null;
		BufferedWriter xletWriter = null;
		ZipFile zipFile = null;
		if (DevType.MFP == devType) {
			File jarList;
			File xletsList;
			try {
				try {
					zipFile = new ZipFile(inputZip);
					Enumeration<? extends ZipEntry> entries = zipFile.entries();
					jarList = new File(outputDir, strings[21]);
					xletsList = new File(outputDir, strings[22]);
					// Stale outputs from an earlier run are removed before both writers are
					// opened.
					if (!flowFlag && jarList.exists()) {
						jarList.delete();
					}
					if (!flowFlag && xletsList.exists()) {
						xletsList.delete();
					}
					jarListWriter = new BufferedWriter(new FileWriter(jarList));
					xletWriter = new BufferedWriter(new FileWriter(xletsList));
					String line;
					String entryName;
					while (true) {
						if (entries.hasMoreElements()) {
							entryName = entries.nextElement().getName();
							line = entryName;
							if (!flowFlag) {
								// An entry is listed only if it passes the suffix test and is not
								// one of the excluded names.
								if (!line.endsWith("") && !isExcludedName(entryName)) {
									// Text after packageEnd becomes className, and text up to and
									// including packageEnd becomes packagePart.
									int packageEnd = entryName.lastIndexOf("");
									String className = entryName.substring(packageEnd + 1);
									String packagePart = entryName.substring(0, packageEnd + 1);
									// Line format: prefix strings[17], className, a space, then
									// pkg joined directly to packagePart with nothing between
									// them.
									String description = new StringBuffer().append(strings[17]).append(className).append(" ").toString() + pkg + packagePart;
									// Entries whose name contains strings[23] go to the
									// strings[21] file; every other qualifying entry goes to the
									// strings[22] file.
									if (entryName.indexOf(strings[23]) != -1) {
										jarListWriter.write(description, 0, description.length());
										jarListWriter.newLine();
										if (flowFlag) {
											xletWriter.write(description, 0, description.length());
											xletWriter.newLine();
										}
									} else {
										xletWriter.write(description, 0, description.length());
										xletWriter.newLine();
									}
								}
								continue;
							}
						} else {
							// At end of entries the first file is flushed, and line becomes the
							// closing suffix strings[24], which the end line below appends.
							jarListWriter.flush();
							line = strings[24];
						}
						break;
					}
					// The final line (strings[9] + pkg + line) goes to the second file only, with
					// no newLine, so it ends that file unterminated.
					String endLine = new StringBuffer().append(strings[9]).append(pkg).append(line).toString();
					xletWriter.write(endLine, 0, endLine.length());
					if (!flowFlag) {
						xletWriter.flush();
					}
				} catch (IOException ex) {
					throw new GenerationException(ex.getMessage());
				}
			} catch (Throwable ex) {
				if (zipFile != null || flowFlag) {
					try {
						zipFile.close();
					} catch (IOException ignored) {}
				}
				if (jarListWriter != null || flowFlag) {
					try {
						jarListWriter.close();
					} catch (IOException ignored) {}
				}
				if (xletWriter != null && !flowFlag) {
					try {
						xletWriter.close();
					} catch (IOException ignored) {}
				}
				throw ex;
			}
			// On success the same resources are closed here rather than in a finally block; the
			// catch above covers the failing case.
			if (!flowFlag && zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ignored) {}
			}
			if (!flowFlag && jarListWriter != null) {
				try {
					jarListWriter.close();
				} catch (IOException ignored) {}
			}
			if (xletWriter != null || flowFlag) {
				try {
					xletWriter.close();
				} catch (IOException ignored) {}
			}
			// The strings[21] file comes first tagged XLET, and the strings[22] file second tagged
			// SERVLET.
			out = new GeneratedFile[] { new GeneratedFile(jarList, RicohJavaDeviceAppType.XLET), new GeneratedFile(xletsList, RicohJavaDeviceAppType.SERVLET) };
		}
		// Single-file variant of the MFP branch: each qualifying entry goes to the strings[22]
		// file, with the same line format and the same closing line.
		if (DevType.LP == devType) {
			File listFile;
			try {
				try {
					zipFile = new ZipFile(inputZip);
					Enumeration<? extends ZipEntry> entries = zipFile.entries();
					listFile = new File(outputDir, strings[22]);
					// mkdirs on the file path itself creates any missing parents and may create
					// the path as an empty directory; the delete that follows removes it, so
					// FileWriter can then create a plain file there.
					listFile.mkdirs();
					if (!flowFlag && listFile.exists()) {
						listFile.delete();
					}
					xletWriter = new BufferedWriter(new FileWriter(listFile));
					String line;
					while (true) {
						if (entries.hasMoreElements()) {
							String entryName = entries.nextElement().getName();
							line = entryName;
							if (!flowFlag) {
								if (!line.endsWith("") && !isExcludedName(entryName)) {
									int packageEnd = entryName.lastIndexOf("");
									String className = entryName.substring(packageEnd + 1);
									String packagePart = entryName.substring(0, packageEnd + 1);
									String description = new StringBuffer().append(strings[17]).append(className).append(" ").toString() + pkg + packagePart;
									xletWriter.write(description, 0, description.length());
									xletWriter.newLine();
								}
								continue;
							}
						} else {
							line = strings[24];
						}
						break;
					}
					String endLine = new StringBuffer().append(strings[9]).append(pkg).append(line).toString();
					xletWriter.write(endLine, 0, endLine.length());
					if (!flowFlag) {
						xletWriter.flush();
					}
				} catch (IOException ex) {
					throw new GenerationException(ex.getMessage());
				}
			} catch (Throwable ex) {
				if (zipFile != null || flowFlag) {
					try {
						zipFile.close();
					} catch (IOException ignored) {}
				}
				if (xletWriter != null || flowFlag) {
					try {
						xletWriter.close();
					} catch (IOException ignored) {}
				}
				throw ex;
			}
			if (!flowFlag && zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ignored) {}
			}
			if (xletWriter != null || flowFlag) {
				try {
					xletWriter.close();
				} catch (IOException ignored) {}
			}
			out = new GeneratedFile[] { new GeneratedFile(listFile) };
		}
		return out;
	}

	/**
	 * Writes two lists from the archive, strings[16] and strings[15]. An entry whose full name
	 * equals strings[18] goes to the first list; every other qualifying entry goes to the second.
	 * Unlike generateFromZip, the whole entry name is written rather than only its last part. The
	 * closing line built from strings[14] goes to the second file.
	 */
	GeneratedFile[] splitZipEntriesByPair(File inputZip, String pkg, File outputDir)
		throws GenerationException
	{
		boolean flowFlag = RicohJavaDevice.flowFlag;
		GeneratedFile[] out = null;
		ZipFile zipFile = null;
		BufferedWriter xletWriter = null;
		BufferedWriter servletWriter = null;
		try {
			zipFile = new ZipFile(inputZip);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			File xletList = new File(outputDir, strings[16]);
			File servletList = new File(outputDir, strings[15]);
			if (!flowFlag && xletList.exists()) {
				xletList.delete();
			}
			if (!flowFlag && servletList.exists()) {
				servletList.delete();
			}
			xletWriter = new BufferedWriter(new FileWriter(xletList));
			servletWriter = new BufferedWriter(new FileWriter(servletList));
			String line;
			while (true) {
				if (entries.hasMoreElements()) {
					String entryName = entries.nextElement().getName();
					line = entryName;
					if (!flowFlag) {
						if (!line.endsWith("") && !isExcludedName(entryName)) {
							int packageEnd = entryName.lastIndexOf("");
							String packagePart = entryName.substring(0, packageEnd + 1);
							String description = new StringBuffer().append(strings[17]).append(entryName).append(" ").toString() + pkg + packagePart;
							// Routing is an exact match against a single name, where
							// splitZipEntriesByType uses the includedNames list for the same
							// decision.
							if (strings[18].equals(entryName)) {
								xletWriter.write(description, 0, description.length());
								xletWriter.newLine();
								if (flowFlag) {
									servletWriter.write(description, 0, description.length());
									servletWriter.newLine();
								}
							} else {
								servletWriter.write(description, 0, description.length());
								servletWriter.newLine();
							}
						}
						continue;
					}
				} else {
					line = strings[14];
				}
				break;
			}
			String endLine = new StringBuffer().append(strings[9]).append(pkg).append(line).toString();
			// The closing line is written only to the second list and without newLine, so it ends
			// that file unterminated.
			servletWriter.write(endLine, 0, endLine.length());
			xletWriter.flush();
			servletWriter.flush();
			// The boolean flag is true for the first list and false for the second.
			out = new GeneratedFile[] { new GeneratedFile(xletList, true), new GeneratedFile(servletList, false) };
		} catch (IOException ex) {
			throw new GenerationException(ex.getMessage());
		} finally {
			try {
				if (zipFile != null || flowFlag) {
					zipFile.close();
				}
				if (xletWriter != null || flowFlag) {
					xletWriter.close();
				}
				if (servletWriter != null && !flowFlag) {
					servletWriter.close();
				}
			} catch (IOException ignored) {}
		}
		return out;
	}

	/**
	 * Uses the same two output files as splitZipEntriesByPair, with two differences. The line
	 * strings[9] + pkg + strings[14] is written first, with a newline, to both files. Routing to
	 * the first list uses isIncludedName over includedNames. On the normal path count reaches 2,
	 * so the returned array holds both files, the first flagged true.
	 */
	GeneratedFile[] splitZipEntriesByType(File inputZip, String pkg, File outputDir)
		throws GenerationException
	{
		boolean flowFlag = RicohJavaDevice.flowFlag;
		GeneratedFile[] out = null;
		ZipFile zipFile = null;
		BufferedWriter xletWriter = null;
		BufferedWriter servletWriter = null;
		try {
			zipFile = new ZipFile(inputZip);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			File xletList = new File(outputDir, strings[16]);
			File servletList = new File(outputDir, strings[15]);
			if (!flowFlag && xletList.exists()) {
				xletList.delete();
			}
			if (!flowFlag && servletList.exists()) {
				servletList.delete();
			}
			xletWriter = new BufferedWriter(new FileWriter(xletList));
			servletWriter = new BufferedWriter(new FileWriter(servletList));
			// One header line is built once and shared by both files.
			String endLine = new StringBuffer().append(strings[9]).append(pkg).append(strings[14]).toString();
			xletWriter.write(endLine, 0, endLine.length());
			xletWriter.newLine();
			servletWriter.write(endLine, 0, endLine.length());
			servletWriter.newLine();
			int count;
			while (true) {
				if (entries.hasMoreElements()) {
					String entryName = entries.nextElement().getName();
					boolean endsWithSuffix = entryName.endsWith("");
					if (!flowFlag) {
						if (!endsWithSuffix && !isExcludedName(entryName)) {
							int packageEnd = entryName.lastIndexOf("");
							String packagePart = entryName.substring(0, packageEnd + 1);
							String description = new StringBuffer().append(strings[17]).append(entryName).append(" ").toString() + pkg + packagePart;
							if (isIncludedName(entryName)) {
								xletWriter.write(description, 0, description.length());
								xletWriter.newLine();
								if (flowFlag) {
									servletWriter.write(description, 0, description.length());
									servletWriter.newLine();
								}
							} else {
								servletWriter.write(description, 0, description.length());
								servletWriter.newLine();
							}
						}
						continue;
					}
					count = endsWithSuffix ? 1 : 0;
				} else {
					xletWriter.flush();
					servletWriter.flush();
					// End of entries: both writers are flushed, and the array is sized for the two
					// files assigned just below.
					count = 2;
				}
				break;
			}
			out = new GeneratedFile[count];
			out[0] = new GeneratedFile(xletList, true);
			out[1] = new GeneratedFile(servletList, false);
		} catch (IOException ex) {
			throw new GenerationException(ex.getMessage());
		} finally {
			try {
				if (zipFile != null || flowFlag) {
					zipFile.close();
				}
			} catch (IOException ignored) {}
			try {
				if (xletWriter != null || flowFlag) {
					xletWriter.close();
				}
			} catch (IOException ignored) {}
			try {
				if (servletWriter != null && !flowFlag) {
					servletWriter.close();
				}
			} catch (IOException ignored) {}
		}
		return out;
	}

	/**
	 * Single-file form of splitZipEntriesByType, reached from generateForSdk: the header
	 * strings[9] + pkg + strings[14] goes first, then one line per qualifying entry, all into
	 * strings[8] in outputDir.
	 */
	private GeneratedFile[] writeZipListing(File inputZip, String pkg, File outputDir)
		throws GenerationException
	{
		boolean flowFlag = RicohJavaDevice.flowFlag;
		GeneratedFile[] out = null;
		ZipFile zipFile = null;
		BufferedWriter writer = null;
		try {
			zipFile = new ZipFile(inputZip);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			File listFile = new File(outputDir, strings[8]);
			if (!flowFlag && listFile.exists()) {
				listFile.delete();
			}
			writer = new BufferedWriter(new FileWriter(listFile));
			String endLine = new StringBuffer().append(strings[9]).append(pkg).append(strings[14]).toString();
			writer.write(endLine, 0, endLine.length());
			writer.newLine();
			int count;
			while (true) {
				if (entries.hasMoreElements()) {
					String entryName = entries.nextElement().getName();
					boolean endsWithSuffix = entryName.endsWith("");
					if (!flowFlag) {
						if (!endsWithSuffix && !isExcludedName(entryName)) {
							int packageEnd = entryName.lastIndexOf("");
							String packagePart = entryName.substring(0, packageEnd + 1);
							String description = new StringBuffer().append(strings[17]).append(entryName).append(" ").toString() + pkg + packagePart;
							writer.write(description, 0, description.length());
							writer.newLine();
						}
						continue;
					}
					count = endsWithSuffix ? 1 : 0;
				} else {
					writer.flush();
					// A count of 1 sizes the result for the single listing file.
					count = 1;
				}
				break;
			}
			out = new GeneratedFile[count];
			out[0] = new GeneratedFile(listFile);
		} catch (IOException ex) {
			throw new GenerationException(ex.getMessage());
		} finally {
			try {
				if (zipFile != null || flowFlag) {
					zipFile.close();
				}
			} catch (IOException ignored) {}
			try {
				if (writer != null || flowFlag) writer.close();
			} catch (IOException ignored) {}
		}
		return out;
	}

	/**
	 * Lists each entry that passes the suffix test into strings[8], without the excludedNames
	 * filter. Each line inserts strings[25] between pkg and the entry's packagePart. No header or
	 * closing line is written, and one GeneratedFile is returned rather than an array.
	 */
	GeneratedFile writeZipEntryNames(File inputZip, String pkg, File outputDir)
		throws GenerationException
	{
		boolean flowFlag = RicohJavaDevice.flowFlag;
		GeneratedFile out = null;
		ZipFile zipFile = null;
		BufferedWriter writer = null;
		try {
			zipFile = new ZipFile(inputZip);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			File listFile = new File(outputDir, strings[8]);
			// As in the DevType.LP branch, mkdirs followed by delete leaves parent directories in
			// place and clears the path itself for FileWriter.
			listFile.mkdirs();
			if (!flowFlag && listFile.exists()) {
				listFile.delete();
			}
			writer = new BufferedWriter(new FileWriter(listFile));
			while (true) {
				if (entries.hasMoreElements()) {
					String line = entries.nextElement().getName();
					if (!flowFlag) {
						if (!line.endsWith("")) {
							int packageEnd = line.lastIndexOf("");
							String packagePart = line.substring(0, packageEnd + 1);
							String description = new StringBuffer().append(strings[17]).append(line).append(" ").toString() + pkg + strings[25] + packagePart;
							writer.write(description, 0, description.length());
							writer.newLine();
						}
						continue;
					}
				} else {
					writer.flush();
				}
				break;
			}
			out = new GeneratedFile(listFile);
		} catch (IOException ex) {
			throw new GenerationException(ex.getMessage());
		} finally {
			try {
				if (zipFile != null || flowFlag) {
					zipFile.close();
				}
			} catch (IOException ignored) {}
			try {
				if (writer != null || flowFlag) writer.close();
			} catch (IOException ignored) {}
		}
		return out;
	}

	/**
	 * Writes a file holding exactly one line, strings[9] + pkg + strings[19], into strings[8] of
	 * outputDir.
	 */
	GeneratedFile writeStringFile(String pkg, File outputDir)
		throws GenerationException
	{
		boolean flowFlag = RicohJavaDevice.flowFlag;
		String suffix = strings[19];
		File outFile = new File(outputDir, strings[8]);
		BufferedWriter writer = null;
		try {
			outFile.mkdirs();
			if (!flowFlag && outFile.exists()) {
				outFile.delete();
			}
			writer = new BufferedWriter(new FileWriter(outFile));
			String endLine = new StringBuffer().append(strings[9]).append(pkg).append(suffix).toString();
			writer.write(endLine, 0, endLine.length());
			writer.newLine();
			writer.flush();
			// Closed here on success; BufferedWriter.close has no effect on an already closed
			// stream, so the close in finally then does nothing.
			writer.close();
		} catch (IOException ex) {
			throw new GenerationException(ex.getMessage());
		} finally {
			try {
				if (writer != null || flowFlag) {
					writer.close();
				}
			} catch (IOException ignored) {}
		}
		return new GeneratedFile(outFile);
	}

	/**
	 * For each ListEntry whose isIncluded is true, writes two or three lines pairing its name with
	 * pkg-based suffixes built from strings[11], strings[12] and, when includeAccessible is set,
	 * strings[10]. A header strings[13] + pkg precedes them when includeAccessible is set. The raw
	 * ArrayList must hold only ListEntry objects, or the cast throws ClassCastException.
	 */
	GeneratedFile writeEntryList(File outputDir, ArrayList entries, String pkg, boolean includeAccessible)
		throws GenerationException
	{
		boolean flowFlag = RicohJavaDevice.flowFlag;
		// The three suffixes depend only on pkg, so they are built once before the loop.
		String separatorClass = new StringBuffer().append(strings[11]).append(pkg).append("").toString();
		String separatorMietlog = new StringBuffer().append(strings[10]).append(pkg).append("").toString();
		String separatorNonSplit = new StringBuffer().append(strings[12]).append(pkg).append("").toString();
		File outFile = new File(outputDir, strings[8]);
		BufferedWriter writer = null;
		try {
			outFile.mkdirs();
			if (!flowFlag && outFile.exists()) {
				outFile.delete();
			}
			writer = new BufferedWriter(new FileWriter(outFile));
			// On the normal path i is reset to 0 after the optional header, so the loop visits
			// entries from index 0.
			int i = includeAccessible ? 1 : 0;
			if (!flowFlag) {
				if (includeAccessible) {
					String header = new StringBuffer().append(strings[13]).append(pkg).toString();
					writer.write(header, 0, header.length());
					writer.newLine();
				}
				i = 0;
			}
			while (true) {
				if (i < entries.size()) {
					ListEntry entry = (ListEntry) entries.get(i);
					if (flowFlag) {break;}
					// Example: two included entries with includeAccessible true give 1 header +
					// 2×3 = 7 lines; with it false, 2×2 = 4 lines; entries whose isIncluded is
					// false add nothing.
					if (entry.isIncluded()) {
						String name = entry.getName();
						String endLine = new StringBuffer().append(strings[9]).append(name).append(separatorClass).toString();
						writer.write(endLine, 0, endLine.length());
						writer.newLine();
						if (includeAccessible) {
							String endLine2 = new StringBuffer().append(strings[9]).append(name).append(separatorMietlog).toString();
							writer.write(endLine2, 0, endLine2.length());
							writer.newLine();
						}
						String endLine3 = new StringBuffer().append(strings[9]).append(name).append(separatorNonSplit).toString();
						writer.write(endLine3, 0, endLine3.length());
						writer.newLine();
					}
					i++;
					continue;
				}
				writer.flush();
				writer.close();
				break;
			}
		} catch (IOException ex) {
			throw new GenerationException(ex.getMessage());
		} finally {
			try {
				if (writer != null || flowFlag) {
					writer.close();
				}
			} catch (IOException ignored) {}
		}
		return new GeneratedFile(outFile);
	}

	/**
	 * Linear exact-match search over excludedNames that returns true on the first hit and false
	 * when none match; a null entryName throws NullPointerException from equals.
	 */
	private boolean isExcludedName(String entryName)
	{
		boolean flowFlag = RicohJavaDevice.flowFlag;
		for (int i = 0; i < this.excludedNames.length; i++) {
			boolean equals = entryName.equals(this.excludedNames[i]);
			if (flowFlag) {
				return equals;
			}
			if (equals) {
				return true;
			}
		}
		return false;
	}

	/**
	 * On the normal path this scans the whole list even after a match, then reports whether any
	 * name matched; the answer matches an early-exit search, only the number of comparisons
	 * differs.
	 */
	private boolean isIncludedName(String entryName)
	{
		boolean flowFlag = RicohJavaDevice.flowFlag;
		boolean matched = false;
		int i = 0;
		while (i < this.includedNames.length) {
			boolean equals = entryName.equals(this.includedNames[i]);
			if (flowFlag) {
				return equals;
			}
			if (equals) {
				matched = true;
			}
			i++;
		}
		return matched;
	}

	/**
	 * On the normal path only keyName maps to a value: keyValue followed by
	 * TextHelper.transform(keyValue). Every other name yields the empty string, and a null
	 * entryName throws NullPointerException.
	 */
	static String resolveKeyValue(String entryName)
	{
		String out = entryName;
		if (!RicohJavaDevice.flowFlag) {
			out = out.equals(keyName) ? new StringBuffer().append(keyValue).append(TextHelper.transform(keyValue)).toString() : "";
		}
		return out;
	}

	/**
	 * Turns a literal into a mutable char array; a one-character literal has its single char XORed
	 * with a fixed mask, while empty and longer literals are returned unchanged.
	 */
	private static char[] toChars(String raw) {
		char[] chars = raw.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length >= 2 || length == 0) {
				return chars;
			}
		} while (length == 0);
		chars[0] = (char)(chars[0] ^ 0x26);
		return chars;
	}

	/**
	 * XORs each char in place with a repeating five-character key, position i using key char i mod
	 * 5 (position 7 uses key char 2). It then interns the result, so equal texts share one String
	 * instance.
	 */
	private static String decode(char[] enc) {
		int i = 0;
		while (i < enc.length) {
			enc[i] = (char)(enc[i] ^ "\003\001*,&".charAt(i % 5));
			i++;
		}
		return new String(enc).intern();
	}

	/**
	 * Runs once at class initialization, filling strings in index order 0 to 25 and then the key
	 * pair that resolveKeyValue reads.
	 */
	static
	{
		strings = new String[]{
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars(""))
		};
		keyName = decode(toChars(""));
		keyValue = decode(toChars(""));
	}
}
