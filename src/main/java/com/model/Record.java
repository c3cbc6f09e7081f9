/*
 * Holds one entry as a serializable set of fields and exposes them under several sets of accessor
 * names, so one field can carry a title, a camera id or a node flag. Setters with different names
 * can write the same field, so the last setter called wins and a getter may return a value stored
 * under another name. Records sort newest first by timestamp through compareTo. The comparators in
 * the sort package read the comment, name, weight, score and priority fields.
 */
package com.model;

@SuppressWarnings({ "serial", "unused" })
public class Record implements java.io.Serializable,Comparable<Object> {
	// Sort key read by compareTo; only setTimestamp changes it, so records from either constructor
	// start at 0 and compare as equal.
	private long timestamp=0;
	// Stored by setId, setCameraId and the constructor, and read back by getId and getCameraId.
	private String title="";
	// Stored by setName and setCameraName; getName returns it and PinyinComparator sorts on it.
	private String author="";
	// Written by setStarred and setEnabled, and read only through getStarred.
	private Boolean starred = true;
	// Read by getEnabled and isNode; written by the constructor, setHidden, setNode and
	// setDeviceType, but not by setEnabled. A null here makes isNode throw NullPointerException
	// when it unboxes the value.
	private Boolean enabled = true;
	// Shared by setNodeId/getNodeId and setParentId/getParentId.
	private String note="";
	private int count=0;
	// Also serves isExpanded/setExpanded; isExpanded throws NullPointerException if the
	// constructor stored null.
	private Boolean locked = false;
	// Written by setIp and setDeviceCode, and read by getIp.
	private String label="";
	// Written by setPort and setChannel, and read by getPort.
	private int level=0;
	private Boolean visible =true;
	private Boolean selected = false;
	// Written by setPages, setCameraCount and setNodeType, so a node type and a camera count
	// overwrite each other.
	private int pages=0;
	private int lines=0;
	private int columns=0;
	private Boolean done = false;
	// Read by getScore and getLikeCount; ReadCountComparator sorts on it, highest first.
	private int score=0;
	private int weight=0;
	private int priority=0;
	private int sequence=0;
	private int version=0;
	private double ratio=0;		
	// Also set by setDescription; DateComparator parses it with the pattern yyyy-MM-dd HH:mm:ss.
	private String comment="";
	private String tag="";
	private boolean flagged=false;
	private boolean archived=false;
	private boolean pinned=false;
	// Written by setCategory, setParentName, setNodeName and setDeviceAddress, so getCategory sees
	// only the last of these.
	private String category="";
	// Defaults to 1, unlike the other ints; getClarity and setClarity share it with getMode and
	// setMode.
	private int mode=1;
	private boolean read=false;
	private boolean printed=false;
	private boolean synced=false;
	// Public with no accessor in this class, so callers read and write it directly.
	public boolean active=false;
	private int index=0;
	
	public int getPages(){
		return pages;
	}
	
	public int getLines(){
		return lines;
	}
	
	public int getColumns(){
		return columns;
	}
	
	public Boolean getDone(){
		return done;
	}
	
	public int getScore(){
		return score;
	}
	
	public int getWeight(){
		return weight;
	}
	
	public boolean isPinned(){
		return pinned;
	}
	
	public int getIndex(){
		return index;
	}
	
	public void setStarred(Boolean starred){
		this.starred=starred;
	}
	
	public void setCategory(String cat){
		this.category=cat;
	}
	
	public void setSynced(boolean b){
		this.synced=b;
	}
	
	public void setRatio(double n){
		this.ratio=n;
	}
	
	public void setIndex(int index){
		this.index=index;
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp=timestamp;
	}
	
	public boolean isSynced(){
		return this.synced;
	}
	
	// Every caller sets the has-parent flag under this name (setHidden sets the has-child flag
	// that getEnabled reads), so it writes starred.
	public void setEnabled(Boolean enabled){
		this.starred=enabled;
	}
	
	public void setTag(String tag){
		this.tag=tag;
	}
	
	public void setRead(boolean read){
		this.read=read;
	}
	
	public void setMode(int mode){
		this.mode=mode;
	}
	
	public boolean isRead(){
		return this.read;
	}
	
	public void setLocked(Boolean locked){
		this.locked=locked;
	}
	
	public void setComment(String comment){
		this.comment=comment;
	}
	
	public void setPrinted(boolean printed){
		this.printed=printed;
	}
	
	public void setVersion(int version){
		this.version=version;
	}
	
	public boolean isPrinted(){
		return this.printed;
	}
	
	public void setVisible(Boolean v){
		this.visible=v;
	}
	
	public void setId(String title){
		this.title=title;
	}
	
	public void setArchived(boolean b){
		this.archived=b;
	}
	
	public void setSequence(int n){
		this.sequence=n;
	}
	
	public int getMode(){
		return this.mode;
	}
	
	public void setSelected(Boolean selected){
		this.selected=selected;
	}
	
	public void setName(String author){
		this.author=author;
	}
	
	public void setFlagged(boolean b){
		this.flagged=b;
	}
	
	public void setPriority(int n){
		this.priority=n;
	}
	
	public long getTimestamp(){
		return this.timestamp;
	}
	
	public void setDone(Boolean done){
		this.done=done;
	}
	
	public void setNodeId(String note){
		this.note=note;
	}
	
	public void setPinned(boolean b){
		this.pinned=b;
	}
	
	public void setCount(int count){
		this.count=count;
	}
	
	public String getCategory(){
		return category;
	}
	
	public void setIp(String label){
		this.label=label;
	}
	
	public void setPort(int n){
		this.level=n;
	}
	
	public void setPages(int pages){
		this.pages=pages;
	}
	
	public boolean isArchived(){
		return this.archived;
	}
	
	public void setLines(int lines){
		this.lines=lines;
	}
	
	public boolean isFlagged(){
		return this.flagged;
	}
	
	public String getTag(){
		return this.tag;
	}
	
	public void setColumns(int columns){
		this.columns=columns;
	}
	
	public int getVersion(){
		return this.version;
	}
	
	public void setScore(int score){
		this.score=score;
	}
	
	public double getRatio(){
		return this.ratio;
	}
	
	public void setWeight(int weight){
		this.weight=weight;
	}
	
	public String getComment(){
		return comment;
	}
	
	public int getSequence(){
		return sequence;
	}
	
	public int getPriority(){
		return priority;
	}
	
	public String getId(){
		return this.title;
	}
	
	public String getName(){
		return this.author;
	}
	
	public Boolean getStarred() {
		return starred;
	}
	
	public Boolean getEnabled() {
		return enabled;
	}


	public String getNodeId() {
		return note;
	}


	public int getCount() {
		return count;
	}


	public Boolean getLocked() {
		return locked;
	}


	public String getIp() {
		return label;
	}


	public int getPort() {
		return level;
	}


	public Boolean getVisible() {
		return visible;
	}


	public Boolean getSelected() {
		return selected;
	}

	public Record(){
		
	}
	
	// Stores each argument in its same-named field and resets done to false. Timestamp, comment,
	// tag, category, mode, index and the other fields left out keep their declared defaults.
	public Record(String title, String author, Boolean starred,Boolean enabled, String note, int count, 
			Boolean locked, String label, int level, Boolean visible,Boolean selected, int score,
			int weight,int priority, int sequence, double ratio,int version) {
		this.title = title;
		this.author = author;
		this.starred = starred;
		this.enabled = enabled;
		this.note = note;
		this.count = count;
		this.locked = locked;
		this.label = label;
		this.level = level;
		this.visible = visible;
		this.selected = selected;
		this.done = false;
		this.score = score;
		this.weight=weight;
		this.priority=priority;
		this.sequence=sequence;
		this.ratio=ratio;
		this.version=version;
	}

	// Sorts newest first by comparing the other record's timestamp with this one's. With this at
	// 200 and other at 100 the result is negative, so this record comes first. other must be a
	// Record, or the cast throws ClassCastException.
	@Override
	public int compareTo(Object other) {
		long tm=((Record)(other)).getTimestamp();
		Long myTm=this.timestamp;
		return Long.valueOf(tm).compareTo(myTm);
	}

	// Second naming generation of the same fields (tree, history and player code).
	public void setHidden(boolean hasChild){ this.enabled=hasChild; }
	public boolean isNode(){ return enabled; }
	public void setNode(boolean node){ this.enabled=node; }
	public void setDeviceType(boolean node){ this.enabled=node; }
	public boolean isExpanded(){ return locked; }
	public void setExpanded(boolean expanded){ this.locked=expanded; }
	public void setOnline(boolean online){ this.visible=online; }
	public void setMarked(boolean marked){ this.selected=marked; }
	public String getCameraId(){ return title; }
	public void setCameraId(String id){ this.title=id; }
	public void setCameraName(String name){ this.author=name; }
	public String getParentId(){ return note; }
	public void setParentId(String id){ this.note=id; }
	public void setParentName(String name){ this.category=name; }
	public void setNodeName(String name){ this.category=name; }
	public void setDeviceAddress(String address){ this.category=address; }
	public void setDeviceCode(String code){ this.label=code; }
	public void setChannel(int channel){ this.level=channel; }
	public void setNodeCount(int n){ this.lines=n; }
	public void setCameraCount(int n){ this.pages=n; }
	public void setNodeType(int n){ this.pages=n; }
	public void setDescription(String text){ this.comment=text; }
	public void setDeviceSerial(int n){ this.priority=n; }
	// Alias for sequence, shared with getSequence and setSequence.
	public int getNumber(){ return sequence; }
	public void setNumber(int n){ this.sequence=n; }
	public int getSize(){ return version; }
	public void setSize(int n){ this.version=n; }
	public int getLikeCount(){ return score; }
	// Liked and armed map onto archived and flagged, so isArchived and isFlagged report the same
	// state.
	public boolean isLiked(){ return archived; }
	public void setLiked(boolean liked){ this.archived=liked; }
	public boolean isArmed(){ return flagged; }
	public void setArmed(boolean armed){ this.flagged=armed; }
	public int getClarity(){ return mode; }
	public void setClarity(int clarity){ this.mode=clarity; }
	// Records a clarity change in the read field, so isRead reports it.
	public void setClarityChanged(boolean changed){ this.read=changed; }
}
