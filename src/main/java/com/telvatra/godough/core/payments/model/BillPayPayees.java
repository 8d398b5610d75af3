package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * One entry of the user's payee list. The favorite flag is kept on the device and set by
 * MobileApiPayments after loading; the natural order puts favorites first, then sorts by name
 * ignoring case.
 */
public class BillPayPayees implements GoDoughType, Comparable<BillPayPayees> {

    private String id;
    private String name;
    private String nickname;
    private String billPayType;
    private boolean favorite;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBillPayType() {
        return billPayType;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public int compareTo(BillPayPayees other) {
        if (favorite != other.favorite) {
            return favorite ? -1 : 1;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(name, other.name);
    }
}
