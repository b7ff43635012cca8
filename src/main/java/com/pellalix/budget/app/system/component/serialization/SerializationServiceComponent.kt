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

/**
 * Builds one Gson at construction and reuses it for every call. Gson instances are safe to share
 * across threads.
 */
class SerializationServiceComponent(context: Context) : Component(context),
    SerializationService {

    private val gson: Gson

    init {
        // Each adapter applies only to the exact class it is registered for, not to subclasses.
        gson = GsonBuilder().apply {
            registerTypeAdapter(
                ID::class.java,
                AsStringTypeAdapter<ID>(
                    serializer = { it.toString() },
                    deserializer = { ID.fromString(it) }
                )
            )
            // Superseded by the later TransactionType registration below
            registerTypeAdapter(
                TransactionType::class.java,
                AsStringTypeAdapter<ID>(
                    serializer = { it.toString() },
                    deserializer = { ID.fromString(it) }
                )
            )
            registerTypeAdapter(
                BudgetID::class.java,
                AsIDTypeAdapter<BudgetID>(
                    serializer = { it.value },
                    deserializer = { BudgetID(it) }
                )
            )
            registerTypeAdapter(
                BudgetItemID::class.java,
                AsIDTypeAdapter<BudgetItemID>(
                    serializer = { it.value },
                    deserializer = { BudgetItemID(it) }
                )
            )
            registerTypeAdapter(
                BudgetPlanID::class.java,
                AsIDTypeAdapter<BudgetPlanID>(
                    serializer = { it.value },
                    deserializer = { BudgetPlanID(it) }
                )
            )
            registerTypeAdapter(
                CurrencyID::class.java,
                AsIntTypeAdapter<CurrencyID>(
                    serializer = { it.value },
                    deserializer = { CurrencyID(it) }
                )
            )
            registerTypeAdapter(
                TransactionType::class.java,
                AsIntTypeAdapter<TransactionType>(
                    serializer = { it.id },
                    deserializer = { TransactionType.of(it) }
                )
            )
        }.create()
    }

    /**
     * Only the erased class of T reaches Gson, so the type arguments of a generic T, such as a
     * List's element type, are unknown while parsing.
     */
    override fun <T : Any> fromJson(type: KClass<T>, data: String): T = gson.fromJson(data, type.java)

    /**
     * Gson chooses adapters from the runtime class of data, not from the static type T.
     */
    override fun <T : Any> toJson(data: T): String = gson.toJson(data)
}
