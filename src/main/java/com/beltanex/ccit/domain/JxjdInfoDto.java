/*
 * Serializable holder with twenty-two fields: nineteen strings, the Integer fields kc and zc, and
 * the Date field time. Each field has a final getter and setter that store and return the value
 * unchanged.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;
import java.util.Date;

public class JxjdInfoDto implements Serializable {
	/**
	 * Fixed, so serialized instances stay compatible across builds that keep the same field
	 * layout.
	 */
	private static final long serialVersionUID = 348774288445682024L;
	
	/**
	 * No field is initialised, so every one starts null until its setter is called.
	 */
	private String jszgh;
	private String jsxm;
	private String xkkh;
	private String kcdm;
	private String kcmc;
	private String xf;
	private String zxs;
	/**
	 * kc and zc are Integer rather than int, so unset values are null, and unboxing them into an
	 * int would throw NullPointerException.
	 */
	private Integer kc;
	private Integer zc;
	private String rq;
	private String skxs;
	private String bz;
	private String jdnr;
	private String xs;
	private String jslb;
	private String lrcjzgh;
	private String lc;
	private String skdd;
	private String xqjc;
	/**
	 * startDate and endDate are kept as text while time is a Date; nothing here converts between
	 * them or checks their order.
	 */
	private String startDate;
	private String endDate;
	/**
	 * setTime stores the caller's Date object itself, and getTime returns that same object, so
	 * changing it outside also changes this record.
	 */
	private Date time;
	
	/**
	 * Every accessor is final, so a subclass cannot change how these values are stored or read.
	 */
	public final String getJszgh() {
		  return jszgh;
	}
	public final void setJszgh(String jszgh) {
		  this.jszgh = jszgh;
	}
	public final String getJsxm() {
		  return jsxm;
	}
	public final void setJsxm(String jsxm) {
		  this.jsxm = jsxm;
	}
	public final String getXkkh() {
		  return xkkh;
	}
	public final void setXkkh(String xkkh) {
		  this.xkkh = xkkh;
	}
	public final String getKcdm() {
		  return kcdm;
	}
	public final void setKcdm(String kcdm) {
		  this.kcdm = kcdm;
	}
	public final String getKcmc() {
		  return kcmc;
	}
	public final void setKcmc(String kcmc) {
		  this.kcmc = kcmc;
	}
	public final String getXf() {
		  return xf;
	}
	public final void setXf(String xf) {
		  this.xf = xf;
	}
	public final String getZxs() {
		  return zxs;
	}
	public final void setZxs(String zxs) {
		  this.zxs = zxs;
	}
	public final Integer getKc() {
		  return kc;
	}
	public final void setKc(Integer kc) {
		  this.kc = kc;
	}
	public final Integer getZc() {
		  return zc;
	}
	public final void setZc(Integer zc) {
		  this.zc = zc;
	}
	public final String getRq() {
		  return rq;
	}
	public final void setRq(String rq) {
		  this.rq = rq;
	}
	public final String getSkxs() {
		  return skxs;
	}
	public final void setSkxs(String skxs) {
		  this.skxs = skxs;
	}
	public final String getBz() {
		  return bz;
	}
	public final void setBz(String bz) {
		  this.bz = bz;
	}
	public final String getJdnr() {
		  return jdnr;
	}
	public final void setJdnr(String jdnr) {
		  this.jdnr = jdnr;
	}
	public final String getXs() {
		  return xs;
	}
	public final void setXs(String xs) {
		  this.xs = xs;
	}
	public final String getJslb() {
		  return jslb;
	}
	public final void setJslb(String jslb) {
		  this.jslb = jslb;
	}
	public final String getLrcjzgh() {
		  return lrcjzgh;
	}
	public final void setLrcjzgh(String lrcjzgh) {
		  this.lrcjzgh = lrcjzgh;
	}
	public final String getLc() {
		  return lc;
	}
	public final void setLc(String lc) {
		  this.lc = lc;
	}
	public final String getSkdd() {
		  return skdd;
	}
	public final void setSkdd(String skdd) {
		  this.skdd = skdd;
	}
	public final String getXqjc() {
		  return xqjc;
	}
	public final void setXqjc(String xqjc) {
		  this.xqjc = xqjc;
	}
	public final String getStartDate() {
		  return startDate;
	}
	public final void setStartDate(String startDate) {
		  this.startDate = startDate;
	}
	public final String getEndDate() {
		  return endDate;
	}
	public final void setEndDate(String endDate) {
		  this.endDate = endDate;
	}
	public final Date getTime() {
		  return time;
	}
	public final void setTime(Date time) {
		  this.time = time;
	}
	
	
}
