/*
 * Holds a news item's title, which NewsListAdapter shows in each row, and its URL, with no other
 * logic.
 */
package com.dalnobex.entity;

public class News {

	private String newsTitle;
	private String newsUrl;

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

}
