/*
 * A class message row that comes either from the server or from a local draft. The draft
 * constructor copies the author from User, turns picked photos into compressed temporary JPEGs
 * listed in tempPictures, and encodes reader ids as a comma-wrapped string. Its id is the
 * unionCheck, so the row can be found before the server assigns one. The four result constructors
 * all delegate to one private constructor that marks the message submitted. The four list fields
 * are attached afterwards through their setters.
 */
package com.xh.home.bean;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.model.AddMessageResult;
import com.xh.home.model.GetMessageByIdResult;
import com.xh.home.model.MessageListResult;
import com.xh.home.model.MessageListUpDownResult;
import com.xh.home.util.FileUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 班级通知、留言、成长记录、照片墙
 */
@Table(name = "tb_message")
public class Message {

	@Id(column = "id")
	private String id;

	/**
	 * 类型：见 MessageConstant.Type
	 */
	private String type;

	/**
	 * 班级id
	 */
	private String classesId;

	/**
	 * 范围：见 MessageConstant.Range
	 */
	private String range;

	private String title;

	private String content;

	private String createTime;

	/**
	 * "0" for local drafts; otherwise the server's value.
	 */
	private String status;

	private String schoolName;

	private String className;

	/**
	 * 发布者
	 */
	private String userId;

	private String username;

	private String nickname;

	private String imgSmall;

	private String imgNormal;

	private String imgLarge;

	/**
	 * 尚未上传的本地图片路径，以逗号分隔
	 */
	private String tempPictures;

	/**
	 * 写给的宝宝id，前后带逗号：",5,12,"
	 */
	private String readersId;

	/**
	 * 提交状态：0 未提交，1 已提交
	 */
	private String submitStatus;

	/**
	 * For drafts this equals the id; for server messages it is "".
	 */
	private String unionCheck;

	// 以下列表不入库，由 MessageService.initMessageInfo 填充
	private List<UpsMessage> upsList;

	private List<ReplyMessage> rootReplyList;

	private List<MessagePicture> pictureList;

	private List<MessageBaby> babyList;

	public Message() {
		super();
	}

	/**
	 * 本地新建、待提交的消息。图片按角度转正后压缩到临时目录，提交成功后删除；unionCheck 同时作为本地id。
	 */
	public Message(Activity activity, User user, String classesId, String schoolName, String className,
			String type, String title, String content, List<XhPicture> pictures, String range,
			List<String> readerIds, String unionCheck) {
		super();
		this.id = unionCheck;
		this.type = type;
		this.classesId = classesId;
		this.range = range;
		this.title = title;
		this.content = content;
		// Drafts are timestamped on the device in "yyyy-MM-dd HH:mm:ss".
		this.createTime = XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss", new Date());
		this.status = "0";
		this.schoolName = schoolName;
		this.className = className;
		this.userId = user.getId();
		this.username = user.getName();
		this.nickname = user.getNickName();
		this.imgSmall = user.getImageSmallPath();
		this.imgNormal = user.getImageNormalPath();
		this.imgLarge = user.getImageLargePath();
		this.submitStatus = "0";
		this.unionCheck = unionCheck;

		StringBuffer pics = new StringBuffer("");
		if (pictures != null) {
			for (XhPicture picture : pictures) {
				// A failure on one photo is printed and that photo is skipped, so tempPictures can
				// list fewer paths than pictures were given.
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
					// Rotation is applied only for a non-zero angle, so upright photos keep the
					// decoded bitmap.
					if (picture.getAngle() != 0) {
						bitmap = XhBitmapUtil.rotateBitmap(bitmap, picture.getAngle());
					}
					// Each photo goes to a new file in the local temp directory, named by
					// FileUtil.createFileName plus ".jpg".
					File file = new File(FileUtil.getLocalFileTempPath(), FileUtil.createFileName() + ".jpg");
					// The path returned by compressImage, not the file built above, is what gets
					// recorded.
					String path = XhBitmapUtil.compressImage(activity, bitmap, file, 100);
					// Commas go only between entries, for example "a.jpg,b.jpg"; no photos gives
					// "".
					if (pics.length() > 0) {
						pics.append(",");
					}
					pics.append(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		this.tempPictures = pics.toString();

		StringBuffer readers = new StringBuffer("");
		// Readers ["5", "12"] become ",5,12,"; a null or empty list gives "". Each id is bounded
		// by commas, so ",5," never matches inside ",15,".
		if (readerIds != null && readerIds.size() > 0) {
			for (String readerId : readerIds) {
				readers.append("," + readerId);
			}
			readers.append(",");
		}
		this.readersId = readers.toString();
	}

	public Message(AddMessageResult.ReturnResult result) {
		// All four server constructors map the same fields; note that content comes from
		// cmeContent.
		this(result.cmId, result.cmType, result.cmClassId, result.cmRange, result.cmTitle, result.cmeContent,
				result.cmCreateTime, result.cmStatus, result.schoolName, result.className, result.aId,
				result.aUsername, result.aNickname, result.ahImgSmall, result.ahImgNormal, result.ahImgLarge);
	}

	public Message(MessageListResult.ReturnResult result) {
		this(result.cmId, result.cmType, result.cmClassId, result.cmRange, result.cmTitle, result.cmeContent,
				result.cmCreateTime, result.cmStatus, result.schoolName, result.className, result.aId,
				result.aUsername, result.aNickname, result.ahImgSmall, result.ahImgNormal, result.ahImgLarge);
	}

	public Message(MessageListUpDownResult.ReturnResult result) {
		this(result.cmId, result.cmType, result.cmClassId, result.cmRange, result.cmTitle, result.cmeContent,
				result.cmCreateTime, result.cmStatus, result.schoolName, result.className, result.aId,
				result.aUsername, result.aNickname, result.ahImgSmall, result.ahImgNormal, result.ahImgLarge);
	}

	public Message(GetMessageByIdResult.ReturnResult result) {
		this(result.cmId, result.cmType, result.cmClassId, result.cmRange, result.cmTitle, result.cmeContent,
				result.cmCreateTime, result.cmStatus, result.schoolName, result.className, result.aId,
				result.aUsername, result.aNickname, result.ahImgSmall, result.ahImgNormal, result.ahImgLarge);
	}

	/**
	 * 服务器返回的消息：已提交，无临时图片；readersId 由调用方按 readerList 拼接
	 */
	private Message(String id, String type, String classesId, String range, String title, String content,
			String createTime, String status, String schoolName, String className, String userId,
			String username, String nickname, String imgSmall, String imgNormal, String imgLarge) {
		super();
		this.id = id;
		this.type = type;
		this.classesId = classesId;
		this.range = range;
		this.title = title;
		this.content = content;
		this.createTime = createTime;
		this.status = status;
		this.schoolName = schoolName;
		this.className = className;
		this.userId = userId;
		this.username = username;
		this.nickname = nickname;
		this.imgSmall = imgSmall;
		this.imgNormal = imgNormal;
		this.imgLarge = imgLarge;
		this.tempPictures = "";
		this.readersId = "";
		this.submitStatus = "1";
		this.unionCheck = "";
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getClassesId() {
		return classesId;
	}

	public String getRange() {
		return range;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getClassName() {
		return className;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImgLarge() {
		return imgLarge;
	}

	public String getTempPictures() {
		return tempPictures;
	}

	public void setTempPictures(String tempPictures) {
		this.tempPictures = tempPictures;
	}

	public String getReadersId() {
		return readersId;
	}

	/**
	 * Callers should keep the ",id,id," form that the draft constructor produces.
	 */
	public void setReadersId(String readersId) {
		this.readersId = readersId;
	}

	public String getSubmitStatus() {
		return submitStatus;
	}

	public String getUnionCheck() {
		return unionCheck;
	}

	public List<UpsMessage> getUpsList() {
		return upsList;
	}

	public void setUpsList(List<UpsMessage> upsList) {
		this.upsList = upsList;
	}

	public List<ReplyMessage> getRootReplyList() {
		return rootReplyList;
	}

	public void setRootReplyList(List<ReplyMessage> rootReplyList) {
		this.rootReplyList = rootReplyList;
	}

	public List<MessagePicture> getPictureList() {
		return pictureList;
	}

	public void setPictureList(List<MessagePicture> pictureList) {
		this.pictureList = pictureList;
	}

	public List<MessageBaby> getBabyList() {
		return babyList;
	}

	public void setBabyList(List<MessageBaby> babyList) {
		this.babyList = babyList;
	}

}
