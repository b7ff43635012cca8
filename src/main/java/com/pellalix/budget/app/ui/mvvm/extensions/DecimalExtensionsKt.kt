package com.pellalix.budget.app.ui.mvvm.extensions

import com.pellalix.budget.common.util.DecimalUtils
import java.math.BigDecimal
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.not

/** Is values are same */
fun Entity<BigDecimal>.isSameValue(other: Entity<BigDecimal>): Entity<Boolean> {
    // BigDecimal.equals treats 1.0 and 1.00 as different because their scales differ. This
    // comparison goes through DecimalUtils.isEquals instead.
    return merge(this, other) { source1, source2 -> DecimalUtils.isEquals(source1, source2) }
}

/** Is values are not same */
fun Entity<BigDecimal>.isNotSameValue(other: Entity<BigDecimal>): Entity<Boolean> {
    return !isSameValue(other)
}

/** Is values are same */
fun Entity<BigDecimal>.isSameValue(other: BigDecimal): Entity<Boolean> {
    // other is fixed, so only changes to this entity produce a new result.
    return map { DecimalUtils.isEquals(it, other) }
}

/** Is values are not same */
fun Entity<BigDecimal>.isNotSameValue(other: BigDecimal): Entity<Boolean> {
    return !isSameValue(other)
}
