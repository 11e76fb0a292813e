/*
 * Two constants, one for each undo step that can fail.
 */
package unnamed;

/**
 * The step of undoing a URL stream handler factory install that failed.
 */
enum FactoryFault {
    STREAM_HANDLER_FACTORY_ANNUL_REFLECTION_FAULT,
    STREAM_HANDLER_FACTORY_CLEAR_STREAM_HANDLERS_FAULT
}
