/*
 * Keeps each course's files on external storage under a per-user root, with one directory per
 * course id. A recording is saved as JSON with whiteboard and chats keys in a text file named by a
 * type string. Imported media sit beside it under encoded names, and a properties file holds the
 * upload flag and cid. The listing methods treat each subdirectory with at least one .txt file as
 * a course and name it after that file. Property setters read the whole file, change keys and save
 * it back, so keys they do not touch are kept.
 */
package com.ixraren.microclass.chat;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baseapp.util.FileNameCodec;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.BoardConfig.BoardItem;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.UrlUtils;
import com.ixraren.microclass.bean.CourseItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 课程数据存储<br>
 * 课程录制的聊天记录和白板操作记录以文本文件保存在外部存储的课程目录下<br>
 * 
 */
public class CourseStorage {
	
	/**
	 * 复制（或移动）文件到课程目录<br>
	 * 
	 * @param move 为true时先尝试直接移动，失败再复制
	 * @return 是否成功
	 */
	public static boolean importFile(String courseId, String src, long uuid, String saveName, boolean move) {
		boolean result = false;
		
		File fileSrc = new File(src);
		if (fileSrc.exists()) {
			// ensure directory of course exists
			String targetDir = getCourseDir(courseId);
			File courseDir = new File(targetDir);
			if (!courseDir.exists()) {
				courseDir.mkdirs();
			}
			
			// The file name is the record's uuid as text, so each record has its own file.
			File dst = new File(getCourseFilePath(courseId, String.valueOf(uuid), saveName));
			
			// renameTo can fail, for example across file systems. The copy is the fallback, and it
			// is the only path when move is false.
			if (move && fileSrc.renameTo(dst)) {
				result = true;
			} else if (FileUtils.copyFile(src, dst.getAbsolutePath())) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取课程存储目录
	 * 
	 * @return ex. /mnt/sdcard/com.ixraren.microclass/1140/course/120/
	 */
	public static String getCourseDir(String courseId) {
		return getRootDir() + courseId + File.separator;
	}
	
	/**
	 * 获取微课程存储目录
	 * 
	 * @return ex. /mnt/sdcard/com.ixraren.microclass/1140/course/
	 */
	public static String getRootDir() {
		// Scoped by the logged-in user's id, so TupoApp.account must be set before any path is built.
		return Environment.getExternalStorageDirectory() + File.separator
				+ "com.ixraren.microclass" + File.separator + TupoApp.account.userId + File.separator + "course" + File.separator;
	}
	
	/**
	 * 获取本课程内文件存储路径
	 * 
	 * @param url 通过url的ext名来保存文件
	 * @return ex. .../course/120/fileName.ext
	 */
	public static String getCourseFilePath(String courseId, String fileName, String url) {
		// Only the extension comes from url. The base name is fileName passed through
		// FileNameCodec, so the same fileName and extension always give the same path.
		String ext = UrlUtils.getExtension(url);
		return getCourseDir(courseId) + FileNameCodec.encode(fileName) + "." + ext;
	}

	/**
	 * 当前时间戳计算方法<br>
	 * System.currentTimeMillis()
	 */
	public static String currentTimestamp() {
		// Milliseconds since the epoch, as decimal text.
		return String.valueOf(System.currentTimeMillis());
	}
	
	public static final String PROPERTIES_FILE = "property.properties";
	
	/**
	 * 将文本内容写入课程目录下的 type.txt 文件（覆盖原内容）
	 * 
	 * @return 是否写入成功
	 */
	public static synchronized boolean writeTextFile(String courseId, String type, String content) {
		// Synchronized on the class, so two writes cannot interleave. The stream opens without
		// append, so any old content is truncated.
		FileOutputStream output = null;
		try {
			String path = getCourseDir(courseId);
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			File file = new File(path, type + ".txt");
			if (!file.exists()) {
				file.createNewFile();
			}

			output = new FileOutputStream(file);
			// Encodes with the platform default charset, the same one readTextFile decodes with.
			output.write(content.getBytes());
			output.flush();
			
			return true;
		} catch (Exception e) {
			// Any failure ends here and the method returns false; a null content also lands here.
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 将白板记录和聊天记录以JSON文本保存到课程目录<br>
	 * 
	 * @return 是否保存成功
	 */
	public static boolean saveCourseData(String courseId, String userId, Collection<ChatRecord> chats, List<? extends BoardItem> whiteboard) {
		// Locks the chats collection while it is serialized and written, so code that changes
		// chats under the same lock waits until the file is done.
		synchronized (chats) {
			JSONObject boardObj = new JSONObject();
			boardObj.put("whiteboard", ChatRecordUtils.listToJson(whiteboard));
			boardObj.put("chats", ChatRecordUtils.chatRecordsToJson(chats));
			// The type argument is userId, so the file is userId plus .txt in the course
			// directory.
			return writeTextFile(courseId, userId, boardObj.toJSONString());
		}
	}
	
	/**
	 * 从缓存文件中读出某种类型信息
	 * 
	 * @return 文件内容，文件不存在或读取失败时为null
	 */
	public static String readTextFile(String courseId, String type) {
		String result = null;
		
		FileInputStream input = null;
		try {
			File file = new File(getCourseDir(courseId), type + ".txt");
			// A missing file returns null without error, and the finally block has nothing to
			// close.
			if (!file.exists()) {
				return result;
			}
			
			input = new FileInputStream(file);
			int len;
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			
			// read returns -1 at end of stream, which ends the loop.
			while ((len = input.read(buffer)) > 0) {
				bytes.write(buffer, 0, len);
			}
			
			// An empty file yields an empty string, which CourseDataHandler treats the same as a
			// missing file.
			result = new String(bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	/**
	 * 列出所有的课程<br>
	 * 从存储目录列出所有目录
	 * 
	 * @return 存储目录不存在时为null
	 */
	public static List<CourseItem> listAllCourses() {
		File courseRoot = new File(getRootDir());
		
		if (courseRoot.exists()) {
			List<CourseItem> data = new ArrayList<CourseItem>();
			
			// listFiles returns null on an I/O error, which lists nothing.
			File[] children = courseRoot.listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				File item = children[i];
				if (item.isDirectory()) {
					// Directories without any .txt file get no name and are skipped.
					String courseName = findCourseName(item);
					
					if (!TextUtils.isEmpty(courseName)) {
						data.add(new CourseItem(courseName, item.getName()));
					}
				}
			}
			
			return data;
		}
		
		return null;
	}

	/**
	 * 列出所有未上传的课程程<br>
	 * 从存储目录列出所有目录
	 * 
	 * @return 存储目录不存在时为null
	 */
	public static List<CourseItem> listPendingCourses() {
		File courseRoot = new File(getRootDir());
		
		if (courseRoot.exists()) {
			List<CourseItem> data = new ArrayList<CourseItem>();
			
			File[] children = courseRoot.listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				File item = children[i];
				if (item.isDirectory()) {
					File propFile = new File(item, PROPERTIES_FILE);
					// A missing properties file counts as not uploaded, so new courses are listed.
					if (!isFileUploaded(propFile)) {
						String courseName = findCourseName(item);
						
						if (!TextUtils.isEmpty(courseName)) {
							CourseItem course = new CourseItem(courseName, item.getName());
							// The directory's last-modified time becomes the sort key for
							// newest-first ordering.
							course.createdAt = item.lastModified();
							
							data.add(course);
						}
					}
				}
			}
			
			return data;
		}
		
		return null;
	}
	
	private static String[] listTxtNames(File parent) {
		// File.list returns null when parent is not a readable directory.
		return parent.list(new TxtFilenameFilter());
	}
	
	/**
	 * Null when either the course directory or its properties file is missing. Nothing is created.
	 */
	private static File findPropertiesFile(String courseId) {
		String dir = getCourseDir(courseId);
		if (new File(dir).exists()) {
			File prop = new File(dir, PROPERTIES_FILE);
			if (prop.exists()) {
				return prop;
			}
		}
		
		return null;
	}
	
	/**
	 * Creates the directory and an empty properties file as needed. Returns null only when
	 * creating the file throws.
	 */
	private static File getOrCreatePropertiesFile(String courseId) {
		String dir = getCourseDir(courseId);
		File courseDir = new File(dir);
		if (!courseDir.exists()) {
			courseDir.mkdirs();
		}
		
		File prop = new File(dir, PROPERTIES_FILE);
		if (!prop.exists()) {
			try {
				prop.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				prop = null;
			}
		}
		
		return prop;
	}
	
	/**
	 * Uses the text before the last .txt in the name. With several .txt files, the first name the
	 * file system lists is used, and that order is not defined.
	 */
	private static String findCourseName(File parent) {
		String[] courseNames = listTxtNames(parent);
		
		if (courseNames != null && courseNames.length > 0) {
			String courseFile = courseNames[0];
			return courseFile.substring(0, courseFile.lastIndexOf(".txt"));
		}
		
		return null;
	}
	
	public static String getCourseCid(String courseId) {
		File propFile = findPropertiesFile(courseId);
		
		if (propFile == null) {
			// The same default applies when there is no properties file or no cid key.
			return "p3:1000";
		} else {
			Properties prop = PropertiesHelper.loadProperties(propFile);
			return prop.getProperty("cid", "p3:1000");
		}
	}
	
	/**
	 * False when the file or the key is missing, and when the value is anything other than "true"
	 * (case ignored).
	 */
	public static boolean isUploaded(String courseId) {
		File propFile = findPropertiesFile(courseId);
		
		if (propFile == null) {
			return false;
		} else {
			Properties prop = PropertiesHelper.loadProperties(propFile);
			return Boolean.parseBoolean(prop.getProperty("upload", "false"));
		}
	}
	
	/**
	 * Same test as isUploaded, but for a properties file already located, as used while scanning
	 * directories.
	 */
	public static boolean isFileUploaded(File propFile) {
		if (propFile != null && propFile.exists()) {
			Properties prop = PropertiesHelper.loadProperties(propFile);
			return Boolean.parseBoolean(prop.getProperty("upload", "false"));
		} else {
			return false;
		}
	}
	
	/**
	 * Creates the properties file if needed, then rewrites it with cid set while keeping the other
	 * keys.
	 */
	public static void setCourseCid(String courseId, String cid) {
		File propFile = getOrCreatePropertiesFile(courseId);
		
		if (propFile != null) {
			Properties prop = PropertiesHelper.loadProperties(propFile);
			prop.put("cid", cid);
			
			PropertiesHelper.saveProperties(propFile, prop);
		}
	}
	
	public static void setUploaded(String courseId, boolean uploaded) {
		File propFile = getOrCreatePropertiesFile(courseId);
		
		if (propFile != null) {
			Properties prop = PropertiesHelper.loadProperties(propFile);
			prop.put("upload", String.valueOf(uploaded));
			
			PropertiesHelper.saveProperties(propFile, prop);
		}
	}
	
	public static void putProperties(String courseId, Map<String, String> customProps) {
		File propFile = getOrCreatePropertiesFile(courseId);
		
		if (propFile != null) {
			Properties prop = PropertiesHelper.loadProperties(propFile);
			// Keys in customProps replace existing values of the same key.
			prop.putAll(customProps);
			
			PropertiesHelper.saveProperties(propFile, prop);
		}
	}
	
	/**
	 * True only if the file existed and was deleted.
	 */
	public static boolean deleteFile(String courseId, String fileName, String url) {
		String filePath = getCourseFilePath(courseId, fileName, url);
		File file = new File(filePath);
		
		if (file.exists()) {
			return file.delete();
		} else {
			return false;
		}
	}
	
	public static boolean deleteCourse(String courseId) {
		String dir = getCourseDir(courseId);
		File file = new File(dir);
		
		if (file.exists()) {
			return deleteRecursively(file);
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false for a plain file and deletes nothing. Failures on children are ignored, so the
	 * result is that of deleting the directory itself, which fails if any child remains.
	 */
	public static boolean deleteRecursively(File file) {
		boolean result = false;
		
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				File item = children[i];
				if (item.isDirectory()) {
					deleteRecursively(item);
				} else {
					item.delete();
				}
			}
			
			result = file.delete();
		}
		
		return result;
	}
	
}
