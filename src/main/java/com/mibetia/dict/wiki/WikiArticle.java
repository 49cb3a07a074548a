package com.mibetia.dict.wiki;

/**
 * An article found on Wikipedia: its title, the index of its language, its address and the text
 * of its introduction.
 */
public class WikiArticle {
	private String title;
	private int language;
	private String url;
	private String content;

	public String getTitle(){ return title; }

	public void setTitle(String title){ this.title = title; }

	public int getLanguage(){ return language; }

	public void setLanguage(int language){ this.language = language; }

	public String getUrl(){ return url; }

	public void setUrl(String url){ this.url = url; }

	public String getContent(){ return content; }

	public void setContent(String content){ this.content = content; }
}
