// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (share/login SDK): the account a Platform has signed in with.
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;
	private String userId;
	private String userName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	void save(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	void removeAccount() {
		userId = null;
		userName = null;
	}

	boolean isValid() {
		return userId != null;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/** The SDK spells it this way. */
	public String getPlatformNname() {
		return platformName;
	}
}
