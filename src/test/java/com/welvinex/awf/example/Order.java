/*
 * Holds the order form as bean properties. Spring binds request parameters into them, and the form
 * tags read them back. A new Order starts with state NEW and an empty Price, so the form
 * preselects NEW. The controller can set the amount and currency on the Price directly. Price
 * carries the value and currency for the amountInput tag, Currency is a codebook entry whose label
 * is a message key, and Colour is an option offered by the colour select.
 */
package com.welvinex.awf.example;

import com.welvinex.awf.codebook.db.CodebookEntity;
import com.welvinex.awf.web.vc.amountinput.ValueUnit;

import java.util.List;

/**
 * Command object of the example's order form.
 */
public class Order {

    private String name;

    private String password;

    private String note;

    private boolean urgent;

    /**
     * This default is why a blank order form shows NEW as selected.
     */
    private String state = "NEW";

    private String size;

    private String gift;

    private List<String> colours;

    /**
     * Never null on a new Order. OrderController.form calls getPrice().setAmount without a null
     * check.
     */
    private Price price = new Price();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public List<String> getColours() {
        return colours;
    }

    public void setColours(List<String> colours) {
        this.colours = colours;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    /**
     * An amount with its currency, shown by the amountInput tag.
     */
    public static class Price implements ValueUnit {

        /**
         * Boxed, so an unset amount stays null rather than 0.
         */
        private Double amount;

        private Currency unit;

        @Override
        public Double getAmount() {
            return amount;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        @Override
        public Currency getUnit() {
            return unit;
        }

        public void setUnit(Currency unit) {
            this.unit = unit;
        }
    }

    /**
     * A currency of the codebook "currency"; the label is a message key.
     */
    public static class Currency extends CodebookEntity {

        public Currency(String code) {
            setCode(code);
            // The label is a message key built from the code. For example, "EUR" gives
            // "currency.EUR", which the order page shows as "Euro".
            setLabel("currency." + code);
        }
    }

    /**
     * A colour offered by the collectionOptions tag.
     */
    public record Colour(String code, String name) {

        /**
         * Bean-style getters beside the record accessors code() and name(), for code that reads
         * properties by getter name.
         */
        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
