/*
 * Converts objects to and from JSON text through one Gson instance built at construction. That
 * instance carries custom type adapters for the ID wrappers, currency and transaction-type values,
 * so they appear as compact scalar values in the JSON. Both public methods read the same instance
 * and need no call order.
 */
package com.pellalix.budget.app.system.component.serialization

import com.pellalix.budget.app.data.domain.BudgetID
import com.pellalix.budget.app.data.domain.BudgetItemID
import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.data.domain.CurrencyID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.core.id.ID
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.reflect.KClass
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class SerializationServiceComponent(context: Context) : Component(context),
    SerializationService {

    /**
     * Built once in init and only read afterwards by fromJson and toJson.
     */
    private val gson: Gson

    init {
        gson = GsonBuilder().apply {
            // Plain ID values are written as their string form and read back through
            // ID.fromString.
            registerTypeAdapter(
                ID::class.java,
                AsStringTypeAdapter<ID>(
                    toString = { it.toString() },
                    fromString = { ID.fromString(it) }
                )
            )
            // Superseded by the later TransactionType registration below
            registerTypeAdapter(
                TransactionType::class.java,
                AsStringTypeAdapter<ID>(
                    toString = { it.toString() },
                    fromString = { ID.fromString(it) }
                )
            )
            // BudgetID, and the two registrations after it, convert each wrapper to its value and
            // rebuild it through its own constructor when reading.
            registerTypeAdapter(
                BudgetID::class.java,
                AsIDTypeAdapter<BudgetID>(
                    toId = { it.value },
                    fromId = { BudgetID(it) }
                )
            )
            registerTypeAdapter(
                BudgetItemID::class.java,
                AsIDTypeAdapter<BudgetItemID>(
                    toId = { it.value },
                    fromId = { BudgetItemID(it) }
                )
            )
            registerTypeAdapter(
                BudgetPlanID::class.java,
                AsIDTypeAdapter<BudgetPlanID>(
                    toId = { it.value },
                    fromId = { BudgetPlanID(it) }
                )
            )
            // CurrencyID is written as its int value.
            registerTypeAdapter(
                CurrencyID::class.java,
                AsIntTypeAdapter<CurrencyID>(
                    toInt = { it.value },
                    fromInt = { CurrencyID(it) }
                )
            )
            // TransactionType is written as its int id and read back through TransactionType.of.
            registerTypeAdapter(
                TransactionType::class.java,
                AsIntTypeAdapter<TransactionType>(
                    toInt = { it.id },
                    fromInt = { TransactionType.of(it) }
                )
            )
        }.create()
    }

    /**
     * Gson takes a Java Class, so the KClass is unwrapped; a raw class carries no generic type
     * arguments.
     */
    override fun <T : Any> fromJson(type: KClass<T>, data: String): T = gson.fromJson(data, type.java)

    /**
     * Gson picks adapters from the runtime class of data.
     */
    override fun <T : Any> toJson(data: T): String = gson.toJson(data)
}
