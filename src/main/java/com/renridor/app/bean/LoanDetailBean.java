/*
 * Holds a borrower's details as private fields with getters only. There is no constructor or
 * setter, so whatever fills an instance must write the fields directly. Age, capital and the other
 * values stay text exactly as they arrive. The person fields and the company fields sit side by
 * side, and regsterType alone tells which set applies.
 */
package com.renridor.app.bean;

/**
 * The borrower; regsterType 1 is a company, anything else a person.
 */
public class LoanDetailBean {

	private int regsterType;
	private String age;
	private String educationName;
	private String sex;
	private String provinceName;
	private String cityName;
	private String maritalName;
	private String idNumber;
	private String houseName;
	private String carName;
	private String industry;
	private String company;
	private String companySize;
	/**
	 * Kept as text like age; nothing here parses, checks or formats the amount.
	 */
	private String registerCapital;
	private String businessScope;

	public int getRegsterType() {
		return regsterType;
	}

	public String getAge() {
		return age;
	}

	public String getEducationName() {
		return educationName;
	}

	public String getSex() {
		return sex;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getMaritalName() {
		return maritalName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getHouseName() {
		return houseName;
	}

	public String getCarName() {
		return carName;
	}

	public String getIndustry() {
		return industry;
	}

	public String getCompany() {
		return company;
	}

	public String getCompanySize() {
		return companySize;
	}

	public String getRegisterCapital() {
		return registerCapital;
	}

	public String getBusinessScope() {
		return businessScope;
	}
}
