/*
 * A mutable bean for one payment recipient: identity, names, a typed contact key, display data and
 * a first-time-payment flag. The copy constructor makes a separate object from another recipient.
 * Natural ordering sorts by last name, then first name, ignoring case. getDisplayOrderComparator
 * sorts by displayOrder instead. The free-form type string is checked against RecipientType names
 * to tell phone recipients from others.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Comparator;
import java.util.Locale;

@AutoTestClass
public class ZelleRecipient implements GoDoughType, Comparable<ZelleRecipient> {
    /**
     * Lower-case, unlike RecipientType's "Email" type name; hasPhone compares type names with
     * equalsIgnoreCase, so case does not matter there.
     */
    public static final String EMAIL_DELIVERY = "email";

    public enum RecipientType {
        EMAIL("Email"),
        PHONE("Phone");
        private String typeName;

        RecipientType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }

        /**
         * Builds the label from the constant name, e.g. PHONE becomes "P" + "hone" = "Phone",
         * matching typeName for both constants; Locale.US keeps the lower-casing of "MAIL"
         * independent of the default locale.
         */
        @Override
        public String toString() {
            String name = name();
            return name.substring(0, 1) + name.substring(1).toLowerCase(Locale.US);
        }
    }

    private String recipientId;
    private String firstName;
    private String lastName;
    private String type;
    private String key;
    private String imageUrl;
    private int displayOrder;
    private boolean isFirstTimePayment;
    private String timingLanguage;

    public ZelleRecipient() {
    }

    /**
     * Every field is a String, int or boolean, so copying the references gives a copy that shares
     * no mutable state with the source.
     */
    public ZelleRecipient(ZelleRecipient source) {
        this.recipientId = source.recipientId;
        this.firstName = source.firstName;
        this.lastName = source.lastName;
        this.type = source.type;
        this.key = source.key;
        this.imageUrl = source.imageUrl;
        this.displayOrder = source.displayOrder;
        this.isFirstTimePayment = source.isFirstTimePayment;
        this.timingLanguage = source.timingLanguage;
    }

    /**
     * Compares last names ignoring case and falls back to first names only on a tie, e.g. "smith,
     * Ann" against "Smith, bob" ties on last name and then sorts Ann first. This recipient's
     * lastName must be non-null, and both first names must be non-null when last names tie, or
     * compareToIgnoreCase throws NullPointerException.
     */
    @Override
    public int compareTo(ZelleRecipient compareZelleRecipient) {
        String compareName = compareZelleRecipient.lastName;
        int compareResult = lastName.compareToIgnoreCase(compareName);
        if (compareResult == 0) {
            compareResult = firstName.compareToIgnoreCase(compareZelleRecipient.firstName);
        }
        return compareResult;
    }

    /**
     * @return the displayOrder
     */
    public int getDisplayOrder() {
        return displayOrder;
    }

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * A null lastName is left out along with its space, so first name "Ann" and last name null
     * gives "Ann"; "Ann" and "Lee" gives "Ann Lee".
     */
    public String getName() {
        return firstName + (lastName != null ? " " + lastName : "");
    }

    /**
     * @return the recipientId
     */
    public String getRecipientId() {
        return recipientId;
    }

    /**
     * @return the timingLanguage
     */
    public String getTimingLanguage() {
        return timingLanguage;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * True for "Phone", "phone" or "PHONE", because it compares with RecipientType.PHONE's type
     * name ignoring case; type must be set first, since a null type throws NullPointerException.
     */
    public boolean hasPhone() {
        return type.equalsIgnoreCase(RecipientType.PHONE.getTypeName());
    }

    /**
     * @return the isFirstTimePayment
     */
    public boolean isFirstTimePayment() {
        return isFirstTimePayment;
    }

    /**
     * @param displayOrder the displayOrder to set
     */
    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @param isFirstTimePayment the isFirstTimePayment to set
     */
    public void setFirstTimePayment(boolean isFirstTimePayment) {
        this.isFirstTimePayment = isFirstTimePayment;
    }

    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @param recipientId the recipientId to set
     */
    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * @param timingLanguage the timingLanguage to set
     */
    public void setTimingLanguage(String timingLanguage) {
        this.timingLanguage = timingLanguage;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each call returns a new comparator that puts lower displayOrder first, e.g. orders 3 and 5
     * give 3 - 5 = -2, so 3 sorts before 5.
     */
    public static Comparator<ZelleRecipient> getDisplayOrderComparator() {
        return new Comparator<ZelleRecipient>() {
            @Override
            public int compare(ZelleRecipient lhsRecipient, ZelleRecipient rhsRecipient) {
                return lhsRecipient.displayOrder - rhsRecipient.displayOrder;
            }
        };
    }
}
