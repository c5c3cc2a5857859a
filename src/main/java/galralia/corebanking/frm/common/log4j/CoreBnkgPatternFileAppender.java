/*
 * File appender that picks its target file per event by formatting the event with a name pattern
 * layout. It then opens that path in append mode after creating any missing parent directories.
 */
package galralia.corebanking.frm.common.log4j;

import bxm.common.log4j.BxmPatternLayout;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class CoreBnkgPatternFileAppender extends CoreBnkgWritersAppender implements Appender {
	protected Layout _namePattern;
	
	/**
	 * Returns true only if dir ends up as an existing directory, and a plain file of that name
	 * gives false. When mkdirs fails, it makes the parent recursively and then tries one mkdir.
	 */
	protected static boolean mkdir(File dir) {
		if (dir == null)
			return false;
		if (dir.exists()) {
			boolean bDirectory = dir.isDirectory();
			if (bDirectory)
				return true;
			else
				return false;
		} else if (dir.mkdirs())
			return true;
		
		File parent = dir.getParentFile();
		if (mkdir(parent) == false)
			return false;
		
		boolean bCreate = dir.mkdir();
		if (bCreate)
			return true;
		else
			return false;
	}
	
	public void setNamePatternLayout(Layout namePatternLayout) {
		_namePattern = namePatternLayout;
	}
	
	public void setNamePattern(String namePattern) {
		_namePattern = new BxmPatternLayout(namePattern);
	}
	
	protected String getName(LoggingEvent event) {
		return _namePattern.format(event);
	}
	
	protected Writer openWriter(String name) throws IOException {
		FileWriter writer;
		// Locking on File.class serializes directory creation and opening across every instance.
		// The mkdir result is ignored, so a missing directory shows up as an IOException from
		// FileWriter.
		synchronized(File.class) {
			File file = new File(name);
			mkdir(file.getParentFile());
			writer = new FileWriter(file, true);
		}
		return writer;
	}
}
