/*
 * Carries one notice item, with its text, a hot flag, a start date, a status and a type. The full
 * constructor sets every field and turns reporting off when the status is 1. The no-argument
 * constructor leaves needReport true and showDetail false, so a caller that fills the fields one
 * by one starts with reporting on.
 */
package com.ys.sdk.param;

public class NoticeBean {

	public  String id;
	public  String title;
	public  String content;
	public  String isHot;
	public  String startDate;
	public  int status;
	public int noticeType;//公告类型
	/**
	 * True by default, so a notice is reported unless the constructor sees status 1.
	 */
	public boolean needReport = true;
	public boolean showDetail = false;

	public NoticeBean() {
	}

	public NoticeBean(String id, String title, String content, String is_hot, String start_date, int status, int notice_type) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.isHot = is_hot;
		this.startDate = start_date;
		this.status = status;
		this.noticeType = notice_type;
		// Only status 1 clears the flag. Any other value, such as 0 or 2, keeps the default of
		// true.
		if (status == 1){
			needReport = false;
		}
	}

	@Override
	public String toString() {
		return "NoticeBean{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", is_hot='" + isHot + '\'' +
				", start_date='" + startDate + '\'' +
				", status=" + status +
				", notice_type=" + noticeType +
				", maxLine=" + 1 +
				", needReport=" + needReport +
				'}';
	}
}
