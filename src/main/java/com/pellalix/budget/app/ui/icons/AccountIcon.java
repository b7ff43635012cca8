/*
 * Fixed set of account icons, each pairing a numeric id with a drawable. getById turns an id back
 * into an icon, falling back to DEFAULT for null and UNDEFINED for unknown ids. getSelectableResId
 * exposes the drawable to the icon picker.
 */
package com.pellalix.budget.app.ui.icons;

import com.pellalix.budget.R;

public enum AccountIcon implements SelectableIcon {
    /**
     * Ids run from 1 to 18 and each is unique. Changing a constant's id changes which constant
     * getById returns for that number.
     */
    Cash(1, R.drawable.ic_acc_001_cash),
    Wallet(2, R.drawable.ic_acc_002_wallet),
    BankAccount(3, R.drawable.ic_acc_003_bank),
    CreditCard(4, R.drawable.ic_acc_004_card),
    Envelope(5, R.drawable.ic_acc_005_envelope),

    Safe(6, R.drawable.ic_acc_006_safe),
    Box(7, R.drawable.ic_acc_007_box),
    DigitalAccount(8, R.drawable.ic_acc_008_digital_account),
    VirtualAccount(9, R.drawable.ic_acc_009_virtual_account),
    CashBox(10, R.drawable.ic_acc_010_cash_box),
    BonusCard(11, R.drawable.ic_acc_011_bonus_card),

    Home(12, R.drawable.ic_acc_012_home),
    Office(13, R.drawable.ic_acc_013_office),
    MoneyBox(14, R.drawable.ic_acc_014_money_box),
    Stash(15, R.drawable.ic_acc_015_stash),

    AbstractSquare(16, R.drawable.ic_acc_016_abstract_square),
    AbstractCircle(17, R.drawable.ic_acc_017_abstract_circle),
    AbstractTriangle(18, R.drawable.ic_acc_018_abstract_triangle),


    ;


    AccountIcon(int id, int imageResource) {
        this.imageResource = imageResource;
        this.id = id;
    }

    /**
     * Returned by getById when the id is null.
     */
    public static final AccountIcon DEFAULT = Cash;

    /**
     * Returned by getById for any non-null id no constant carries. For example, getById(99) gives
     * AbstractCircle, while getById(4) gives CreditCard.
     */
    public static final AccountIcon UNDEFINED = AbstractCircle;

    public static final AccountIcon NO_ACCESS_ICON = DEFAULT;

    private final int imageResource;
    private final int id;

    /**
     * Does a linear scan of values(). The Integer is unboxed in the comparison, which is reached
     * only after the null check above.
     */
    public static AccountIcon getById(Integer id) {
        if (id == null) {
            return DEFAULT;
        }
        for (AccountIcon icon : values()) {
            if (icon.id == id) {
                return icon;
            }
        }
        return UNDEFINED;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getImageResource() {
        return imageResource;
    }

    @Override
    public int getSelectableResId() {
        return getImageResource();
    }


}
