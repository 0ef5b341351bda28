/*
 * Serializable push payload carried as an intent extra. It holds a type, an alert under Aps, and
 * an app title and message under Param. Values are set only through the constructor, and the
 * nested objects expose getters only.
 */
package com.solbebex.user_rqQ0MC.model;

import java.io.Serializable;

public class PushInfo implements Serializable {
	private final String type;
	/**
	 * Created with the object so the constructor can fill them; both nested classes are
	 * Serializable, so they travel with it.
	 */
	private final Aps aps = new Aps();
	private final Param param = new Param();

	public PushInfo(String type, String alert, String apptitle, String appmsg) {
		this.type = type;
		aps.alert = alert;
		param.apptitle = apptitle;
		param.appmsg = appmsg;
	}

	public String getType() {
		return type;
	}

	public Aps getAps() {
		return aps;
	}

	public Param getParam() {
		return param;
	}

	public static class Aps implements Serializable {
		private String alert;

		public String getAlert() {
			return alert;
		}
	}

	public static class Param implements Serializable {
		private String apptitle;
		private String appmsg;

		public String getApptitle() {
			return apptitle;
		}

		public String getAppmsg() {
			return appmsg;
		}
	}
}
