/*
 * Holds the parsed startup configuration: a device id, a login flag, the server time and an alert
 * flag, plus nested groups for login texts, a splash screen, an update notice, a service stop
 * notice and an activity entry. Each nested group is a non-static inner class, so creating one
 * needs an enclosing InitData instance. AppPrefs reads stored JSON back into Act through
 * JsonUtils.parseObject.
 */
package com.braretix.headline.data;

import com.jufeng.common.util.JsonInterface;

public class InitData implements JsonInterface {

	public class  Document implements JsonInterface{
		public String LoginText1;
		public String LoginText2;
		public String LoginTextHighlight;
	}

	public class AppScreen implements JsonInterface{
		public String ImgUrl;
		public String ClickUrl;
		/**
		 * Start and end times are strings, and nothing here parses them.
		 */
		public String StartTime;
		public String EndTime;
	}

	/**
	 * Version codes and the download url are kept as strings, not numbers.
	 */
	public class  Update	implements JsonInterface{
		public String VerCode;
		public String DownUrl;
		public String VerMsg;
		public String LowVerCode;
		public String LowMsg;

	}

	public class  StopServer implements JsonInterface{
		public int Code;
		public String Msg ;
	}

	/**
	 * Unlike the other nested groups, Act keeps its fields private behind getters and setters.
	 */
	public class Act implements JsonInterface{
		private int Id;
		private String BackImgUrl;
		private String ClickImg;
		private String H5Url;
		private int Time;

		public String getBackImgUrl() {
			return BackImgUrl;
		}

		public String getClickImg() {
			return ClickImg;
		}

		public String getH5Url() {
			return H5Url;
		}

		public int getId() {
			return Id;
		}

		public int getTime() {
			return Time;
		}

		public void setBackImgUrl(String backImgUrl) {
			BackImgUrl = backImgUrl;
		}

		public void setClickImg(String clickImg) {
			ClickImg = clickImg;
		}

		public void setH5Url(String h5Url) {
			H5Url = h5Url;
		}

		public void setId(int id) {
			Id = id;
		}

		public void setTime(int time) {
			Time = time;
		}
	}



	private String DeviceId;

	/**
	 * Each nested-group field shares its type's name, and the getters and setters only pass the
	 * reference through.
	 */
	private Document Document;

	private AppScreen AppScreen;

	private Update Update;

	private StopServer StopServer;

	private Act Act;

	/**
	 * IsLogin and IsAlertTips are ints rather than booleans, and this class gives no meaning to
	 * their values.
	 */
	private int IsLogin;

	private long ServerTime;

	private int IsAlertTips;



	public String getDeviceId() {
		return DeviceId;
	}

	public Document getDocument() {
		return Document;
	}

	public AppScreen getAppScreen() {
		return AppScreen;
	}



	public int getIsLogin() {
		return IsLogin;
	}

	public long getServerTime() {
		return ServerTime;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public void setDocument(Document document) {
		Document = document;
	}

	public void setAppScreen(AppScreen appScreen) {
		AppScreen = appScreen;
	}

	public void setIsLogin(int isLogin) {
		IsLogin = isLogin;
	}

	public void setServerTime(long serverTime) {
		ServerTime = serverTime;
	}

	public int getIsAlertTips() {
		return IsAlertTips;
	}

	public void setIsAlertTips(int isAlertTips) {
		IsAlertTips = isAlertTips;
	}



	public Update getUpdate() {
		return Update;
	}

	public void setUpdate(Update update) {
		Update = update;
	}

	public StopServer getStopServer() {
		return StopServer;
	}

	public void setStopServer(StopServer stopServer) {
		StopServer = stopServer;
	}

	public Act getAct() {
		return Act;
	}

	public void setAct(Act act) {
		Act = act;
	}
}
