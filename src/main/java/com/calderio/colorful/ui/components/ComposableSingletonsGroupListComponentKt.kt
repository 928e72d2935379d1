package com.calderio.colorful.ui.components

import androidx.compose.foundation.layout.j_2
import androidx.compose.material3.w_2
import androidx.compose.ui.e_2

import b2.h_2

import com.calderio.colorful.R

import e0.m_2
import e0.o_2

import l0.c_2

import r.r_2

import r3.p_2

import u0.m1_2

/**
 * Four icon lambdas for GroupListComponent, each built once by c_2.c with its own key, which the
 * matching o_2.T call repeats.
 */
object `ComposableSingletons$GroupListComponentKt` {
    @JvmField
    val lambda_1: p_2 = c_2.c(
        455094740,
        false
    ) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            composer.e()
        } else {
            if (o_2.I()) {
                o_2.T(
                    455094740, i_2, -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$GroupListComponentKt.lambda-1.<anonymous> (GroupListComponent.kt:91)"
                )
            }
            // Passes no modifier (null) and 4 as the last argument, where the sized icons below
            // pass j_2.p and 0.
            w_2.a(
                m1.c_2.d(
                    R.drawable.ic_menu_rotate,
                    composer,
                    0
                ),
                null,
                null,
                m1_2.b.j(),
                composer,
                3128,
                4
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }

    @JvmField
    val lambda_2: p_2 = c_2.c(
        811584605,
        false
    ) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            composer.e()
        } else {
            if (o_2.I()) {
                o_2.T(
                    811584605, i_2, -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$GroupListComponentKt.lambda-2.<anonymous> (GroupListComponent.kt:104)"
                )
            }
            // 17301566 is passed as a raw resource id rather than an R.drawable reference, and
            // goes with 6 instead of 0 as the next argument. Change the pair together.
            w_2.a(
                m1.c_2.d(
                    17301566,
                    composer,
                    6
                ),
                null,
                null,
                m1_2.b.f(),
                composer,
                3128,
                4
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }

    @JvmField
    val lambda_3: p_2 = c_2.c(
        645749424,
        false
    ) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            composer.e()
        } else {
            if (o_2.I()) {
                o_2.T(
                    645749424, i_2, -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$GroupListComponentKt.lambda-3.<anonymous> (GroupListComponent.kt:116)"
                )
            }
            // Uses the same 26 size as the hook icon in lambda_4.
            w_2.a(
                m1.c_2.d(
                    R.drawable.ic_menu_add,
                    composer,
                    0
                ),
                null,
                j_2.p(
                    e_2.a_5,
                    h_2.f(
                        26
                    )
                ), m1_2.b.j(), composer, 3512, 0
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }

    @JvmField
    val lambda_4: p_2 = c_2.c(
        -38717173,
        false
    ) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            composer.e()
        } else {
            if (o_2.I()) {
                o_2.T(
                    -38717173,
                    i_2,
                    -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$GroupListComponentKt.lambda-4.<anonymous> (GroupListComponent.kt:130)"
                )
            }
            // Drawn with r_2.a rather than w_2.a, with no m1_2.b color passed. The trailing nulls,
            // 0.0f and 120 fill its remaining parameters.
            r_2.a(
                m1.c_2.d(
                    R.drawable.ic_light_hook,
                    composer,
                    0
                ),
                null,
                j_2.p(
                    e_2.a_5,
                    h_2.f(
                        26
                    )
                ),
                null,
                null,
                0.0f,
                null,
                composer,
                440,
                120
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }
}
