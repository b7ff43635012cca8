/*
 * Result type that holds either a value (Result) or an exception (Error) and chains steps on it.
 * mapValue transforms only a Result, and mapError recovers only an Error. onSuccess and onError
 * run their action on the matching case and do nothing otherwise. value() returns the value or
 * throws the stored exception.
 */
package com.pellalix.budget.app.utils

@Deprecated(message = "Bad idea")
sealed class Chain<T> {

    class Result<T>(private val value: T) : Chain<T>() {
        @Deprecated(message = "Bad idea")
        override fun onSuccess(action: (T) -> Unit) = action(value)

        @Deprecated(message = "Bad idea")
        override fun onError(action: (Exception) -> Unit) {
        }

        @Deprecated(message = "Bad idea")
        override fun <R> mapValue(action: (T) -> R): Chain<R> {
            // An exception thrown by action becomes an Error, so a failing step does not throw out
            // of mapValue.
            return try {
                Result(action(value))
            } catch (exception: Exception) {
                Error(exception)
            }
        }

        @Deprecated(message = "Bad idea")
        override fun mapError(action: (Exception) -> T): Chain<T> {
            return this
        }

        @Deprecated(message = "Bad idea")
        override fun value(): T {
            return value
        }
    }

    @Deprecated(message = "Bad idea")
    class Error<T>(private val error: Exception) : Chain<T>() {
        @Deprecated(message = "Bad idea")
        override fun onSuccess(action: (T) -> Unit) {
        }

        @Deprecated(message = "Bad idea")
        override fun onError(action: (Exception) -> Unit) = action(error)

        @Deprecated(message = "Bad idea")
        override fun <R> mapValue(action: (T) -> R): Chain<R> {
            // Builds a new Error with the same exception, because this Error<T> cannot be returned
            // as a Chain<R>.
            return Error(error)
        }

        @Deprecated(message = "Bad idea")
        override fun mapError(action: (Exception) -> T): Chain<T> {
            // Unlike mapValue, nothing here catches: an exception thrown by action propagates to
            // the caller.
            return Result(action(error))
        }

        @Deprecated(message = "Bad idea")
        override fun value(): T {
            // Rethrows the stored exception itself, not a wrapper around it.
            throw error
        }
    }

    @Deprecated(message = "Bad idea")
    abstract fun onSuccess(action: (T) -> Unit)

    @Deprecated(message = "Bad idea")
    abstract fun onError(action: (Exception) -> Unit)

    @Deprecated(message = "Bad idea")
    abstract fun <R> mapValue(action: (T) -> R): Chain<R>

    @Deprecated(message = "Bad idea")
    abstract fun mapError(action: (Exception) -> T): Chain<T>

    @Deprecated(message = "Bad idea")
    abstract fun value(): T

}
