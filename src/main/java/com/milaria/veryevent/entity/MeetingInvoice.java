/*
 * Groups invoice settings: four int codes, a refund string and three string lists, each with
 * accessors except invoice_option_type. Most accessors pass values through, but the ticket-type
 * getter turns its list into one joined String, so reads and writes of that property use different
 * types.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class MeetingInvoice extends BaseEntity implements Serializable {
    /**
     * invoice_form and invoice_option_type are public; invoice_option_type has no getter or
     * setter, so code reaches it only through the field.
     */
    public int invoice_form;
    public int invoice_option_type;
    private int invoice_type;
    private int is_refund;
    private String refund;

    private List<String> receive_type;
    private List<String> invoice_content;
    private List<String> ticket_type;

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public int getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(int invoice_type) {
        this.invoice_type = invoice_type;
    }

    public int getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(int is_refund) {
        this.is_refund = is_refund;
    }

    public int getInvoice_form() {
        return invoice_form;
    }

    public void setInvoice_form(int invoice_form) {
        this.invoice_form = invoice_form;
    }

    public List<String> getReceive_type() {
        return receive_type;
    }

    public void setReceive_type(List<String> receive_type) {
        this.receive_type = receive_type;
    }

    public List<String> getInvoice_content() {
        return invoice_content;
    }

    public void setInvoice_content(List<String> invoice_content) {
        this.invoice_content = invoice_content;
    }

    // Concatenates all non-empty ticket types
    public String getTicket_type() {
        String type = "";
        // A null or empty list skips the loop and returns the empty string, so this getter never
        // returns null.
        if (ticket_type != null && ticket_type.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String s : ticket_type) {
                // Null and empty entries are dropped and no separator is added, so ["A", null, "",
                // "B"] yields "AB".
                if (s != null && !"".equals(s)) {
                    builder.append(s);
                }
            }
            type = builder.toString();
        }
        return type;
    }

    public void setTicket_type(List<String> ticket_type) {
        this.ticket_type = ticket_type;
    }
}
