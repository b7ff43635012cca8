/*
 * Wraps a currency as a CurrencyInfo whose label and formatting follow the per-currency active
 * display type in CurrencyFormatSettings. getFormatName and getCurrencyCode pick the mark, the
 * short native name or the code. formatAmount combines that choice with the currency's fraction
 * digits and a CurrencyFormat instance. It keeps that instance so later calls can pass it back.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.app.utils.CurrencyFormat;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.numberformat.CurrencyCode;
import com.pellalix.budget.businessobjects.numberformat.CurrencyFormatSettings;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;

import java.math.BigDecimal;

public class Converter_Currency_CurrencyInfo extends Converter<Currency, CurrencyInfo>{

    private final CurrencyFormatSettings currencyFormatSettings;

    public Converter_Currency_CurrencyInfo(CurrencyFormatSettings currencyFormatSettings) {
        this.currencyFormatSettings = currencyFormatSettings;
    }

    @Override
    protected CurrencyInfo performConvert(Currency from) throws Exception {
        return new CurrencyInfoImpl(from, currencyFormatSettings);
    }

    private static class CurrencyInfoImpl implements CurrencyInfo {

        private final Currency currency;
        private final CurrencyFormatSettings currencyFormatSettings;

        /**
         * Stays null until formatAmount runs for the first time, so getFormat returns null before
         * then.
         */
        private CurrencyFormat format;

        private CurrencyInfoImpl(Currency currency, CurrencyFormatSettings currencyFormatSettings){
            this.currency = currency;
            this.currencyFormatSettings = currencyFormatSettings;
        }

        @Override
        public int getId() {
            return currency.id;
        }

        @Override
        public String getMarkName() {
            return currency.mark;
        }

        @Override
        public String getShortNativeName() {
            return currency.shortNativeName;
        }

        @Override
        public String getDefaultFormat() {
            return currency.defaultFormat;
        }

        public CurrencyFormat getFormat() {
            return format;
        }

        @Override
        public String getCodeName() {
            return currency.code;
        }

        @Override
        public String getFormatName() {
            // The active type is read on each call, so changes to the settings apply without a new
            // conversion. The mark is used only when the type is "mark" and a mark exists. The
            // short native name is used only when the type is "short_native_name" and one exists.
            // Any other case falls back to the code. Example: type "mark" with a null mark gives
            // the code.
            String defaultCurrencyFormat = currencyFormatSettings.getActiveType(currency.id);
            if (currency.mark != null && defaultCurrencyFormat.equals("mark")){
                return currency.mark;
            }
            else {
                if (currency.shortNativeName != null && defaultCurrencyFormat.equals("short_native_name")) {
                    return currency.shortNativeName;
                }
                else {
                    return currency.code;
                }
            }
        }

        @Override
        public CurrencyCode getCurrencyCode() {
            // Follows the same choice as getFormatName and attaches the matching at-start
            // placement flag for the chosen label. The third argument is false only in the mark
            // case.
            String format = currencyFormatSettings.getActiveType(this.currency.id);
            if (this.currency.mark != null && format.equals("mark")){
                return new CurrencyCode(
                        this.currency.mark,
                        this.currency.isFormatMarkAtStart(),
                        false
                );
            }
            else {
                if (this.currency.shortNativeName != null && format.equals("short_native_name")) {
                    return new CurrencyCode(
                            this.currency.shortNativeName,
                            this.currency.isFormatShortNativeNameAtStart(),
                            true
                    );
                }
                else {
                    return new CurrencyCode(
                            this.currency.code,
                            this.currency.isFormatCodeAtStart(),
                            true
                    );
                }
            }
        }

        @Override
        public String formatAmount(BigDecimal amount, FormatSpec formatSpec) {
            // The previously kept instance, null on the first call, is passed back to
            // CurrencyFormat.getInstance. The result is stored for getFormat and for the next
            // call. The amount is then formatted using the spec, the current CurrencyCode and the
            // currency's fraction digits.
            format = CurrencyFormat.getInstance(format);
            return formatSpec.formatAmount(format, amount, getCurrencyCode(), getMaxDecimalDigits());
        }

        @Override
        public int getMaxDecimalDigits() {
            return currency.fractionDigits;
        }
    }
}
