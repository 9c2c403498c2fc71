/*
 * A plain getter/setter bean. Its address and billing both start as empty Address objects, so
 * nested paths such as "address.city" have an object to read from.
 */
package com.welvinex.awf.validation;

/**
 * Form bean of the validation tests, with a nested address.
 */
public class Person {

    private String name;
    private String email;
    private String password;
    private String password2;
    /**
     * An Integer, so an unset age stays null; a non-numeric value fails to bind as typeMismatch.
     */
    private Integer age;
    private String kind;
    private String company;
    /**
     * Starts non-null so nested reads reach an Address; the setters can still replace either field
     * with null.
     */
    private Address address = new Address();
    private Address billing = new Address();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getPassword2() { return password2; }
    public void setPassword2(String password2) { this.password2 = password2; }
    public Integer getAge() { return age; }
    public void setAge(Integer age) { this.age = age; }
    public String getKind() { return kind; }
    public void setKind(String kind) { this.kind = kind; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public Address getAddress() { return address; }
    public void setAddress(Address address) { this.address = address; }
    public Address getBilling() { return billing; }
    public void setBilling(Address billing) { this.billing = billing; }

    /**
     * Static, so it can be created on its own without an enclosing Person.
     */
    public static class Address {
        private String city;
        private String zip;

        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getZip() { return zip; }
        public void setZip(String zip) { this.zip = zip; }
    }
}
