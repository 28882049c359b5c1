/*
 * Request data that adds a map bounding box and the user's position, all as strings, to
 * BaseReqInfo's fields. Two longitudes and two latitudes mark the top-left and bottom-right
 * corners, and two more fields hold the user's longitude and latitude. There are only getters and
 * setters with no parsing or range checks, so any string, null included, is stored as given.
 */
package com.dalnobex.taxi;

public class FreeTexiReqInfo extends BaseReqInfo{
	private String leftLongiutde;	//左上角的经度
	private String rightLongiutde;	//右下角的经度
	private String upLatiutude;	//左上角的纬度
	private String downLatiutude;	//右下角的纬度
	private String userLongiutde;	//用户经度
	private String userLatiutude;   //用户纬度
	public String getLeftLongiutde() {
		return leftLongiutde;
	}
	public void setLeftLongiutde(String leftLongiutde) {
		this.leftLongiutde = leftLongiutde;
	}
	public String getRightLongiutde() {
		return rightLongiutde;
	}
	public void setRightLongiutde(String rightLongiutde) {
		this.rightLongiutde = rightLongiutde;
	}
	public String getUpLatiutude() {
		return upLatiutude;
	}
	public void setUpLatiutude(String upLatiutude) {
		this.upLatiutude = upLatiutude;
	}
	public String getDownLatiutude() {
		return downLatiutude;
	}
	public void setDownLatiutude(String downLatiutude) {
		this.downLatiutude = downLatiutude;
	}
	public String getUserLongiutde() {
		return userLongiutde;
	}
	public void setUserLongiutde(String userLongiutde) {
		this.userLongiutde = userLongiutde;
	}
	public String getUserLatiutude() {
		return userLatiutude;
	}
	public void setUserLatiutude(String userLatiutude) {
		this.userLatiutude = userLatiutude;
	}
}
