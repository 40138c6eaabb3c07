package viewmodel

import androidx.lifecycle.ViewModel

/** View model of the web screen (it keeps no state of its own). */
class WebViewModel : ViewModel()
