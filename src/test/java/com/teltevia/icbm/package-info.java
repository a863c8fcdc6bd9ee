/** The game's tests and its start run with Robolectric's native graphics, so drawing really draws. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.teltevia.icbm;

import org.robolectric.annotation.GraphicsMode;
