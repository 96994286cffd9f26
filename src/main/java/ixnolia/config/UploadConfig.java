/*
 * Builds Upload descriptors from an upload XML resource: ixnolia-upload.xml, or the project name
 * followed by app-upload.xml when a project is given. getUpload selects one upload node by name,
 * reads its own settings and compression options, then calls getUploadThumb, getUploadWater and
 * getUploadCopy. Each of those reopens the resource and selects its own child nodes. Thumb and
 * water entries in turn call getUploadCopy with their own name to collect nested copy nodes.
 * Finished Upload objects are cached per source, file and upload name, while the helper maps are
 * rebuilt on every call.
 */
package ixnolia.config;

import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.image.Images;
import grapes.image.WaterData;
import grapes.pack.xml.XMLConvert;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.Upload;
import ixnolia.config.bean.UploadCopy;
import ixnolia.config.bean.UploadThumb;
import ixnolia.config.bean.UploadWater;
import ixnolia.util.Common;

import org.dom4j.Element;

public class UploadConfig extends Config
{
	public static UploadConfig getInstance()
	{
		return UploadConfigHolder.INSTANCE;
	}
	
	private static class UploadConfigHolder
	{
		private static UploadConfig INSTANCE = new UploadConfig();
	}
	
	private UploadConfig()
	{
		
	}
	
	private static String APP_FILE_NAME = "app-upload.xml";
	private static String UPLOAD_FILE_NAME = "ixnolia-upload.xml";
	
	/**
	 * A missing file or a failed parse yields a fresh, empty Upload that is not cached; only a
	 * completed read is stored. If several upload nodes share the name, each loop pass overwrites
	 * the fields, so the last node wins.
	 */
	@SuppressWarnings("unchecked")
	public Upload getUpload(String project,String uploadName) 
	{
		String fileName = UPLOAD_FILE_NAME;
		String from = "ixnolia";
		if ( Grapes.isNotEmpty(project) )
		{
			// The strings are joined without a separator, so project "shop" reads
			// "shopapp-upload.xml" and the first key part becomes "app".
			fileName = project + APP_FILE_NAME;
			from = "app";
		}
		
		// The file name is part of the key, so the same upload name in the framework file and in a
		// project file is cached separately.
		String upload_key = Cache.getKey(from,"upload",fileName,uploadName);
		Upload upload = (Upload) cache.getData(upload_key);
		if ( upload != null ) return upload;
		upload = new Upload();
		
		try 
		{
			File file = Grapes.getResourceFile(fileName);
			if ( file == null ) return upload;
			
			setLastTime(file.lastModified());
			
			XMLConvert convert = new XMLConvert(file);
			List<Element> list = convert.getXmlOperate().selectNodes("/ixnolia/upload[@name='" + uploadName + "']");
			for ( Element v : list ) 
			{
				upload.setName(v.attributeValue("name"));
				upload.setTitle(v.attributeValue("title"));
				// An absent or empty psn element leaves the Upload's psn at its default rather
				// than converting empty text.
				if ( Grapes.isNotEmpty(v.elementText("psn")) ) 
				{
					upload.setPsn(Common.getIdPsn(v.elementText("psn")));
				}
				upload.setRule(v.elementText("rule"));
				// The size text is converted to a byte count by Files.getFileSizeByte before it is
				// stored.
				upload.setSize(Files.getFileSizeByte(v.elementText("size")));
				upload.setPattern(v.elementText("pattern"));
				
				//设置图片压缩配置 
				if ( Grapes.isNotEmpty(v.elementText("compress")) ) 
				{
					upload.setCompress(Grapes.isBoolean(v.elementText("compress"), false));
					upload.setCompressQuality(Grapes.isInteger(v.element("compress").attributeValue("quality"), Images.QUALITY));
					upload.setCompressWidth(Grapes.isInteger(v.element("compress").attributeValue("width"), 288));
					upload.setCompressHeight(Grapes.isInteger(v.element("compress").attributeValue("height"), 200));
					upload.setCompressAmp(Grapes.isBoolean(v.element("compress").attributeValue("amp"), false));
					upload.setCompressRatio(Grapes.isBoolean(v.element("compress").attributeValue("ratio"), false));
					upload.setCompressDatum((String) Grapes.isEmpty(v.element("compress").attributeValue("datum"),"auto"));
				}
				
				//设置缩略图配置
				upload.setThumb(this.getUploadThumb(fileName,uploadName));
				//设置图片水印配置
				upload.setWater(this.getUploadWater(fileName,uploadName));
				//设置上传文件的同步配置
				upload.setCopy(this.getUploadCopy(fileName, uploadName, null, null));
			}
			
			cache.addData(upload_key, upload);
			
			return upload;
		} 
		catch (Exception e) 
		{
			logger.error(e.getMessage());
		}
		
		return upload;
	}
	
	/**
	 * A null project selects ixnolia-upload.xml and the "ixnolia" key source.
	 */
	public Upload getUpload(String uploadName) 
	{
		return this.getUpload(null,uploadName);
	}
	
	/**
	 * 获取上传文件的缩略图设置
	 * 
	 * @param fileName ixnolia-upload.xml | 项目名-upload.xml
	 * @param uploadName 上传名称
	 * 
	 * @return
	 */
	public Map<String, UploadThumb> getUploadThumb(String fileName,String uploadName)
	{
		Map<String, UploadThumb> thumb = new HashMap<String, UploadThumb>();
		// An empty upload name returns the empty map without touching the resource.
		if ( Grapes.isEmpty(uploadName) ) return thumb;
		
		try ( InputStream is = Grapes.getResourceStream(this,fileName) )
		{
			XMLConvert convert = new XMLConvert(is);
			List<Element> list = convert.getXmlOperate().selectNodes("/ixnolia/upload[@name='" + uploadName + "']/thumb");
			for ( Element v : list ) 
			{
				UploadThumb thumbItem = new UploadThumb();
				thumbItem.setName(v.attributeValue("name"));
				thumbItem.setTitle(v.attributeValue("title"));
				// The same fallbacks as the upload's compress element apply: Images.QUALITY, 288
				// by 200, false, false and "auto".
				thumbItem.setQuality(Grapes.isInteger(v.attributeValue("quality"), Images.QUALITY));
				thumbItem.setWidth(Grapes.isInteger(v.attributeValue("width"), 288));
				thumbItem.setHeight(Grapes.isInteger(v.attributeValue("height"), 200));
				thumbItem.setAmp(Grapes.isBoolean(v.attributeValue("amp"), false));
				thumbItem.setRatio(Grapes.isBoolean(v.attributeValue("ratio"), false));
				thumbItem.setDatum((String) Grapes.isEmpty(v.attributeValue("datum"),"auto"));
				if ( Grapes.isNotEmpty(v.elementText("psn")) ) 
				{
					thumbItem.setPsn(Common.getIdPsn(v.elementText("psn")));
				}
				thumbItem.setRule(v.elementText("rule"));
				// Passing the thumb's name makes getUploadCopy look under this thumb node rather
				// than directly under the upload.
				thumbItem.setCopy(this.getUploadCopy(fileName, uploadName, thumbItem.getName(), null));
				// Thumbs are keyed by name, so a repeated name keeps only the last node.
				thumb.put(thumbItem.getName(), thumbItem);
			}
			
			return thumb;
		}
		catch (Exception e) 
		{
			logger.error(e.getMessage());
		}
		
		return thumb;
	}
	
	/**
	 * 获取上传文件的水印设置
	 * 
	 * @param fileName ixnolia-upload.xml | 项目名-upload.xml
	 * @param uploadName 上传名称
	 * 
	 * @return
	 */
	public Map<String, UploadWater> getUploadWater(String fileName,String uploadName)
	{
		Map<String, UploadWater> water = new HashMap<String, UploadWater>();
		if ( Grapes.isEmpty(uploadName) ) return water;
		
		try ( InputStream is = Grapes.getResourceStream(this,fileName) )
		{
			XMLConvert convert = new XMLConvert(is);			
			List<Element> list = convert.getXmlOperate().selectNodes("/ixnolia/upload[@name='" + uploadName + "']/water");
			for ( Element v : list ) 
			{
				UploadWater waterItem = new UploadWater();
				waterItem.setName(v.attributeValue("name"));
				waterItem.setTitle(v.attributeValue("title"));
				waterItem.setType(v.attributeValue("type"));
				waterItem.setQuality(Grapes.isInteger(v.attributeValue("quality"), Images.QUALITY));
				// Position falls back to 9 and alpha to 50 when the attribute is missing or not
				// accepted by Grapes.isInteger.
				waterItem.setPosition(Grapes.isInteger(v.attributeValue("position"), 9));
				waterItem.setAlpha(Grapes.isInteger(v.attributeValue("alpha"), 50));
				if ( Grapes.isNotEmpty(v.elementText("psn")) ) 
				{
					waterItem.setPsn(Common.getIdPsn(v.elementText("psn")));
				}
				waterItem.setRule(v.elementText("rule"));
				
				WaterData waterData = new WaterData();
				// Logo and text come from child element text, while the minimum size and spacing
				// come from attributes on the water node itself, defaulting to 288 by 200 and 10.
				waterData.setLogo(v.elementText("logo"));
				waterData.setText(v.elementText("font"));
				waterData.setMinWidth(Grapes.isInteger(v.attributeValue("minwidth"), 288));
				waterData.setMinHeight(Grapes.isInteger(v.attributeValue("minheight"), 200));
				// A water node without a font child (a logo only) keeps the font defaults.
				Element font = v.element("font");
				if ( font != null )
				{
					waterData.setColor(font.attributeValue("color"));
					waterData.setFontName(font.attributeValue("name"));
					waterData.setFontStyle(font.attributeValue("style"));
					waterData.setFontSize(Grapes.isInteger(font.attributeValue("size"), 14));
				}
				waterData.setSpace(Grapes.isInteger(v.attributeValue("space"), 10));
				
				waterItem.setWaterData(waterData);
				// The thumb name is null here, so the copy lookup follows the water branch of the
				// path.
				waterItem.setCopy(this.getUploadCopy(fileName, uploadName, null, waterItem.getName()));
				
				water.put(waterItem.getName(), waterItem);
			}			
			
			return water;
		} 
		catch (Exception e) 
		{
			logger.error(e.getMessage());
		}
		
		return water;
	}
	
	/**
	 * 获取上传文件的视频设置
	 * 
	 * @param fileName ixnolia-upload.xml | 项目名-upload.xml
	 * @param uploadName 上传名称
	 * 
	 * @return
	 */
	public Map<String, UploadThumb> getUploadVideo(String fileName,String uploadName)
	{
		//TODO 保留使用
		Map<String, UploadThumb> thumb = new HashMap<String, UploadThumb>();
		if ( Grapes.isEmpty(uploadName) ) return thumb;
		
		return thumb;
	}
	
	/**
	 * 获取上传文件的同步设置
	 * 
	 * @param fileName ixnolia-upload.xml | 项目名-upload.xml
	 * @param uploadName 上传名称
	 * 
	 * @return
	 */
	public Map<String, UploadCopy> getUploadCopy(String fileName,String uploadName,String thumbName,String waterName)
	{
		// On a read or parse failure only the message is logged, and the map comes back with
		// whatever entries were added before the failure. The same holds for the thumb and water
		// helpers.
		Map<String, UploadCopy> copy = new HashMap<String, UploadCopy>();
		if ( Grapes.isEmpty(uploadName) ) return copy;
		
		try ( InputStream is = Grapes.getResourceStream(this,fileName) )
		{
			XMLConvert convert = new XMLConvert(is);
			String xpath = "/ixnolia/upload[@name='" + uploadName + "']";
			// thumbName wins over waterName. If both are empty, the copy nodes come straight from
			// the upload node. For example, "img" with thumb "small" gives
			// /ixnolia/upload[@name='img']/thumb[@name='small']/copy.
			if ( Grapes.isNotEmpty(thumbName) )
			{
				xpath += "/thumb[@name='" + thumbName + "']";
			}
			else if ( Grapes.isNotEmpty(waterName) )
			{
				xpath += "/water[@name='" + waterName + "']";
			}
			xpath += "/copy";
			
			List<Element> list = convert.getXmlOperate().selectNodes(xpath);
			for ( Element v : list ) 
			{
				UploadCopy copyItem = new UploadCopy();
				copyItem.setName(v.attributeValue("name"));
				copyItem.setTitle(v.attributeValue("title"));
				if ( Grapes.isNotEmpty(v.elementText("psn")) ) 
				{
					copyItem.setPsn(Common.getIdPsn(v.elementText("psn")));
				}
				copyItem.setRule(v.elementText("rule"));
				// Copy entries are keyed by their name attribute, so duplicates collapse to the
				// last one read.
				copy.put(copyItem.getName(), copyItem);
			}
			
			return copy;
		} 
		catch (Exception e) 
		{
			logger.error(e.getMessage());
		}
		
		return copy;
	}
}
