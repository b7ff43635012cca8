/*
 * Base for builders that turn a planned and an actual amount in one currency into a row of a
 * PlanProgressInfo table. Subclasses fill an AmountSpec and pass it to addTableAmount. That method
 * formats both amounts with the shared formatter, decides whether the row is worth showing and
 * appends it.
 */
package com.pellalix.budget.app.utils.progress;

import com.pellalix.budget.app.ui.widget.planning.PlanProgressInfo;
import com.pellalix.budget.app.utils.AmountUtils;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.api.BusinessService;

import java.math.BigDecimal;

public abstract class AbstractAmountBuilder {
    private final AmountFormatter amountFormatter;
    /**
     * Set by setNegateActual and never cleared; the negated actual is used both in the zero checks
     * and in the added row.
     */
    private boolean isNegateActual = false;

    AbstractAmountBuilder(AmountFormatter amountFormatter) {
        this.amountFormatter = amountFormatter;
    }

    AbstractAmountBuilder(BusinessService businessService) {
        this.amountFormatter = businessService.getAmountFormatter();
    }

    public void setNegateActual() {
        isNegateActual = true;
    }

    /**
     * Adds a row when the planned amount is non-zero, the actual amount is non-zero, or addZero is
     * set; missing parts show "-". Planned 100 with a null actual gives "100" and a formatted
     * zero, with progress. A null plan with an actual of 50 gives "-" and "50", with null
     * progress. Both zero without addZero adds nothing and returns false.
     */
    boolean addTableAmount(AmountSpec amountSpec, boolean addZero) {
        // Must run first, because currencyId is unboxed into an int below.
        amountSpec.check();

        BigDecimal plannedAmount = amountSpec.planned;
        BigDecimal actualAmount = amountSpec.actual;
        if (isNegateActual) {
            actualAmount = AmountUtils.negate(actualAmount);
        }
        int currencyId = amountSpec.currencyId;

        String plannedString = "-";
        String actualString = "-";

        boolean hasProgress = false;
        boolean hasPlanned = false;

        if (plannedAmount != null && plannedAmount.compareTo(BigDecimal.ZERO) != 0) {
            plannedString = amountFormatter.formatAmount(currencyId, plannedAmount, FormatSpec.CLASSIC);
            hasProgress = true;
            hasPlanned = true;
        }
        boolean evenNullActualInfinity;
        if (addZero) {
            if (actualAmount == null) {
                evenNullActualInfinity = true;
            } else {
                actualString = amountFormatter.formatAmount(currencyId, actualAmount, FormatSpec.CLASSIC);
                evenNullActualInfinity = false;
            }
            hasProgress = true;
        } else if (actualAmount == null || actualAmount.compareTo(BigDecimal.ZERO) == 0) {
            // plannedString starts as "-" and is never null, so this is true. Whenever a planned
            // amount makes the row visible, a zero or missing actual is shown as a formatted zero.
            evenNullActualInfinity = (plannedString != null);
        } else {
            actualString = amountFormatter.formatAmount(currencyId, actualAmount, FormatSpec.CLASSIC);
            evenNullActualInfinity = false;
            hasProgress = true;
        }
        if (hasProgress) {
            if (evenNullActualInfinity) {
                actualString = amountFormatter.formatAmount(currencyId, BigDecimal.ZERO, FormatSpec.CLASSIC);
            }
            // The progress value goes into the row only when there is a planned amount to measure
            // against.
            if (hasPlanned) {
                amountSpec.progressInfo.addRow(plannedAmount, actualAmount, currencyId, amountSpec.progress, plannedString, actualString);
            } else {
                amountSpec.progressInfo.addRow(plannedAmount, actualAmount, currencyId, null, plannedString, actualString);
            }
            return true;
        } else {
            return false;
        }
    }

    static class AmountSpec {
        final PlanProgressInfo progressInfo;
        Float progress;
        Integer currencyId;
        BigDecimal planned;
        BigDecimal actual;

        AmountSpec(PlanProgressInfo progressInfo) {
            this.progressInfo = progressInfo;
        }

        private void check() throws RuntimeException {
            if (currencyId == null) {
                throw new RuntimeException("Currency id is not specified");
            }
        }
    }
}
