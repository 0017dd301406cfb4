package zg

/** A switch of the sync and backup modules, known by its switch id in SwitchManager. */
class SwitchType(val id: String)
