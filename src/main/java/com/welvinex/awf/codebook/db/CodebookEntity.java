package com.welvinex.awf.codebook.db;

import com.welvinex.awf.domain.Entity;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

/**
 * Base class of database codebooks. Applications subclass it with <code>@Entity</code>; each
 * value has a generated id, a code, a label (a message key) and an external value.
 */
@MappedSuperclass
public abstract class CodebookEntity extends Entity<Long> {

    /**
     * Generated on save, so it is null until then and Entity equality falls back to instance
     * identity.
     */
    @Id
    @GeneratedValue
    private Long id;

    private String code;

    private String label;

    private String externalValue;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Hands the same id to the equals and hashCode of Entity.
     */
    @Override
    public Long getEntityId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getExternalValue() {
        return externalValue;
    }

    public void setExternalValue(String externalValue) {
        this.externalValue = externalValue;
    }
}
