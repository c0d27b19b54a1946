package emailvalidation

import nu.veldezo.event_core.feature.email_validation.EmailValidationFragmentArgs

/** The e-mail validation screen's navigation arguments (the address the mail went to). */
typealias EmailViewModel = EmailValidationFragmentArgs
