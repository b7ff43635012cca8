package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class RequestSecretQuestionResponseModel extends JSONModel
{
	/**
	 * Each failure has its own boxed flag, and any of them may be null.
	 */
	Boolean Success;
	Boolean EmailNotFound;
	Boolean TelephoneNumberNotFound;
	// У пользователя не заполнен вопрос безопасности
	Boolean SecretQuestionAbsent;
	String SecretQuestion; // Вопрос для восстановления пароля
}
