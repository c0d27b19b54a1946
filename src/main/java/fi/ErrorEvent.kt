package fi

import app.error.ErrorEventSink

/**
 * The single-delivery event of the account form (AuthViewModel's field, terms, age and server
 * errors): [ErrorEventSink] with values of any kind, as the form sends string resource ids for its
 * field errors and true for a failed request.
 */
typealias ErrorEvent = ErrorEventSink<Any?>
