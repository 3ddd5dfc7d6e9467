/*
 * Extracts a zip archive into a folder and keeps each entry's relative path. Any entry whose
 * resolved path falls outside that folder is skipped. Entries are streamed one at a time through
 * one shared buffer.
 */
package com.ironsource.mobilcore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipUtils {

	/**
	 * Extracts the zip file into the given folder, keeping the entries' folders. Entries that would
	 * land outside the folder are skipped.
	 *
	 * @return true when the whole file was read
	 */
	static boolean zipFileToInternalMemory(String dirPath, File zipFile) {
		ZipInputStream zis = null;
		try {
			// The trailing separator stops a sibling folder from passing the check: with base
			// "/data/files/", a target of "/data/files2/a" does not match.
			String base = new File(dirPath).getCanonicalPath() + File.separator;
			zis = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(dirPath, entry.getName());
				// The canonical path resolves ".." parts, so an entry named "../x" resolves above
				// the folder and is skipped.
				if (!target.getCanonicalPath().startsWith(base)) {
					Logger.log("ZipUtils | skipping entry outside the folder: " + entry.getName(), 55);
				} else if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// An archive may list a file without listing its folders first, so the parent
					// folders are made here.
					target.getParentFile().mkdirs();
					// copy closes only the file stream; the zip stream stays open for the next
					// entry.
					copy(zis, new FileOutputStream(target), buffer);
				}
				zis.closeEntry();
			}
			// True even when some entries were skipped for falling outside the folder.
			return true;
		} catch (IOException e) {
			Logger.log("ZipUtils | could not extract " + zipFile + ": " + e.getLocalizedMessage(), 2);
			return false;
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
			} catch (IOException e) {
				Logger.log("ZipUtils | could not close " + zipFile, 55);
			}
		}
	}

	private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		try {
			int read;
			// read returns -1 at the end of the current entry, so each call copies one entry, not
			// the rest of the archive.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
		}
	}
}
