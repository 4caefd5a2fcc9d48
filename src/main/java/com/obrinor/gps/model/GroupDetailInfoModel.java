/*
 * Builds a serializable group profile from a JSON response string. The constructor parses the
 * text, steps into its message object and copies nineteen keys into fields; after that the class
 * acts as a plain getter/setter bean. JSON errors are caught inside the constructor, so the caller
 * gets no exception for them and must check field values to notice a failed parse. The joinprocess
 * list is not read from the JSON and stays null until setJoinprocess is called.
 */
package com.obrinor.gps.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailInfoModel implements Serializable{

	/**
	 * A fixed serialVersionUID keeps the class's serialized identity the same across recompiles.
	 * Changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 12345L;
	
	private String name;
	private String domain;
	private String logo;
	private int join_type;
	private long create_time;
	private int member;
	private String create_uname;
	private String create_name;
	private int create_sex;
	private String create_zone;
	private String create_pic;
	private String info;
	private int pic;
	private int event;
	private String area;
	private int join;
	private int topic;
	private int video;
	
	private List<RequestJoinGroup> joinprocess;
	
	private int type;
	
	public GroupDetailInfoModel(String jsonString) {
		try {
			// Throws JSONException for text that is not a JSON object; the catch below absorbs it,
			// leaving every field at its default.
			JSONObject jsonMess = new JSONObject(jsonString);
			JSONObject jsonObject = jsonMess.getJSONObject("message");
			// Each get* call throws when its key is missing or cannot be converted, which ends the
			// parse at that key. Fields assigned earlier keep their values, and all later ones
			// stay null or 0. For example, if logo is absent, member through video are filled but
			// logo and everything after it stay unset. Reordering these lines therefore changes
			// which fields survive a partial response.
			member = jsonObject.getInt("member");
			topic = jsonObject.getInt("topic");
			join = jsonObject.getInt("join");
			pic = jsonObject.getInt("pic");
			join_type = jsonObject.getInt("join_type");
			event = jsonObject.getInt("event");
			video = jsonObject.getInt("video");
			logo = jsonObject.getString("logo");
			create_name = jsonObject.getString("create_name");
			info = jsonObject.getString("info");
			create_pic = jsonObject.getString("create_pic");
			area = jsonObject.getString("area");
			name = jsonObject.getString("name");
			domain = jsonObject.getString("domain");
			// create_time is read with getLong, so large numeric values are kept whole.
			create_time = jsonObject.getLong("create_time");
			create_uname = jsonObject.getString("create_uname");
			create_sex = jsonObject.getInt("create_sex");
			create_zone = jsonObject.getString("create_zone");
			type = jsonObject.getInt("type");
			
		} catch (JSONException e) {
			// Only prints the stack trace. The exception is not rethrown, so the partly filled
			// object is returned as is.
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// Leaves out video, type, create_sex and create_zone.
		return "GroupDetailInfoModel [name=" + name + ", domain=" + domain
				+ ", logo=" + logo + ", join_type=" + join_type
				+ ", create_time=" + create_time + ", member=" + member
				+ ", create_uname=" + create_uname + ", create_name="
				+ create_name + ", create_pic=" + create_pic + ", info="
				+ info + ", pic=" + pic + ", event=" + event + ", topic="
				+ topic + ", area=" + area + ", join=" + join + ", joinprocess="
				+ joinprocess + "]";
	}

	public int getVideo() {
		return video;
	}

	public void setVideo(int video) {
		this.video = video;
	}

	public int getJoin() {
		return join;
	}

	public void setJoin(int join) {
		this.join = join;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getJoin_type() {
		return join_type;
	}

	public void setJoin_type(int join_type) {
		this.join_type = join_type;
	}	

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getCreate_sex() {
		return create_sex;
	}

	public void setCreate_sex(int create_sex) {
		this.create_sex = create_sex;
	}

	public String getCreate_zone() {
		return create_zone;
	}

	public void setCreate_zone(String create_zone) {
		this.create_zone = create_zone;
	}

	public int getMember() {
		return member;
	}

	public void setMember(int member) {
		this.member = member;
	}

	public String getCreate_uname() {
		return create_uname;
	}

	public void setCreate_uname(String create_uname) {
		this.create_uname = create_uname;
	}

	public String getCreate_name() {
		return create_name;
	}

	public void setCreate_name(String create_name) {
		this.create_name = create_name;
	}

	public String getCreate_pic() {
		return create_pic;
	}

	public void setCreate_pic(String create_pic) {
		this.create_pic = create_pic;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public int getTopic() {
		return topic;
	}

	public void setTopic(int topic) {
		this.topic = topic;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<RequestJoinGroup> getJoinprocess() {
		return joinprocess;
	}

	public void setJoinprocess(List<RequestJoinGroup> joinprocess) {
		this.joinprocess = joinprocess;
	}

	/**
	 * A non-static inner class with three string fields. Creating an instance in code needs an
	 * enclosing GroupDetailInfoModel.
	 */
	public class RequestJoinGroup{
		private String name;
		private String pic;
		private String uname;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public String getUname() {
			return uname;
		}
		public void setUname(String uname) {
			this.uname = uname;
		}
		
	}
}
