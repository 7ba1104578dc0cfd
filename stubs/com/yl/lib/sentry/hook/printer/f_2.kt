// Stand-in for PrivacySentry's (not served) record of one watched privacy call; only its type is used.
package com.yl.lib.sentry.hook.printer

class f_2
