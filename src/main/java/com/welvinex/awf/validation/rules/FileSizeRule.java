/*
 * Checks the length of a byte array against an inclusive minimum and maximum. Each limit setter
 * stores the number as given in min or max for messages, and its byte count in minInBytes or
 * maxInBytes for comparisons; for each side, the setter called last wins. onInit checks the
 * configuration and validateValue compares. The message key and arguments depend on which limits
 * are set.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.MessageArgument;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationException;

import java.util.List;

/**
 * Validation rule that ensures that a byte array used in file upload is no bigger than given bytes, kilobytes or
 * megbytes count.
 */
public class FileSizeRule extends AbstractOptionalRule {
    /**
     * Byte limits used by the comparisons; each is read only when its matching min or max is
     * non-null.
     */
    private Integer minInBytes;
    private Integer maxInBytes;
    /**
     * The limit as passed, in whatever unit its setter used.
     */
    private Integer min;
    private Integer max;
    /**
     * Null means never set; onInit accepts a rule that sets only this flag.
     */
    private Boolean allowEmpty = null;

    public void setMinInBytes(final Integer min) {
        this.min = min;
        this.minInBytes = min;
    }

    public void setMaxInBytes(final Integer max) {
        this.max = max;
        this.maxInBytes = max;
    }

    public void setMinInKilobytes(final Integer min) {
        this.min = min;
        // A size beyond the int range of bytes, such as 2048 MB, is held as Integer.MAX_VALUE,
        // which no byte array exceeds, instead of wrapping around.
        this.minInBytes = (int) Math.min(min * 1024L, Integer.MAX_VALUE);
    }

    public void setMaxInKilobytes(final Integer max) {
        this.max = max;
        this.maxInBytes = (int) Math.min(max * 1024L, Integer.MAX_VALUE);
    }

    public void setMinInMegabytes(final Integer min) {
        this.min = min;
        this.minInBytes = (int) Math.min(min * 1024L * 1024, Integer.MAX_VALUE);
    }

    public void setMaxInMegabytes(final Integer max) {
        this.max = max;
        // Example: setMaxInMegabytes(5) stores 5 in max and 5 * 1024 * 1024 = 5242880 in
        // maxInBytes. A negative input stays negative, so onInit still rejects it.
        this.maxInBytes = (int) Math.min(max * 1024L * 1024, Integer.MAX_VALUE);
    }

    public void setAllowEmpty(final boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
        // Passing false sets a minimum of one byte, replacing any earlier minimum, and a later min
        // setter replaces it again. Passing true leaves the limits as they are.
        if (!allowEmpty) {
            setMinInBytes(1);
        }
    }

    @Override
    protected void onInit() {
        // With only allowEmpty set, no limit exists and every byte array passes.
        if ((this.allowEmpty == null) && (this.min == null) && (this.max == null)) {
            throw new ValidationException("You have to specify either 'minInBytes', 'minInKilobytes', 'minInMegabytes', 'allowEmpty' or 'maxInBytes',"
                + " 'maxInKilobytes', 'maxInMegabytes' variable for the fileSize rule!");
        }

        if ((this.min != null) && (this.minInBytes < 0)) {
            throw new ValidationException("Value for minimal file size variable in 'fileSize' rule must be a positive integer");
        }

        if ((this.max != null) && (this.maxInBytes < 0)) {
            throw new ValidationException("Value for maximal file size variable in 'length' rule must be a positive integer");
        }

        // Compared in bytes, so a 1024-byte minimum with a 1-kilobyte maximum is accepted.
        if ((this.min != null) && (this.max != null) && (this.minInBytes > this.maxInBytes)) {
            throw new ValidationException("Value for minimal file size variable must not be greater than value for "
                + "maximal file size variable in 'fileSize' rule");
        }
    }

    @Override
    protected boolean validateValue(final Object toValidate) {
        // Both limits are inclusive: a 1-kilobyte maximum accepts 1024 bytes and rejects 1025. Any
        // other type, a String included, throws.
        if (toValidate instanceof byte[]) {
            byte[] bytes = (byte[]) toValidate;

            if (this.min != null) {
                if (bytes.length < this.minInBytes) {
                    return false;
                }
            }

            if (this.max != null) {
                if (bytes.length > this.maxInBytes) {
                    return false;
                }
            }
        } else {
            throw new ValidationException("FileSize rule validates only byte arrays, but was " + toValidate);
        }

        return true;
    }

    @Override
    protected String getDefaultMessage() {
        String messagePart;
        // A minimum of exactly one byte, from setAllowEmpty(false) or setMinInBytes(1), selects
        // the notEmpty variants. With min unset the key is "max", even if max is unset too.
        if (this.min == null) {
            messagePart = "max";
        } else if ((this.max == null) && (this.minInBytes == 1)) {
            messagePart = "notEmpty";
        } else if (this.max == null) {
            messagePart = "min";
        } else if (this.minInBytes == 1) {
            messagePart = "between.notEmpty";
        } else {
            messagePart = "between";
        }

        return VALIDATION_MSG_PREFIX + getName() + '.' + messagePart + VALIDATION_MSG_SUFFIX;
    }

    @Override
     protected List<MessageArgument> getMessageArgs(final ValidationContext ctx) {
        List<MessageArgument> args = super.getMessageArgs(ctx);
        // All four are always appended, null ones included, so their indexes after the inherited
        // arguments never shift.
        args.add(new MessageArgument(args.size(), this.min));
        args.add(new MessageArgument(args.size(), this.max));
        args.add(new MessageArgument(args.size(), this.minInBytes));
        args.add(new MessageArgument(args.size(), this.maxInBytes));

        return args;
    }
}
