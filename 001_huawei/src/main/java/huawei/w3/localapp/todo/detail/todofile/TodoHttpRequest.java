package huawei.w3.localapp.todo.detail.todofile;

/**
 * The attachment connection of the to-do form, under the name this older download task uses.
 */
public class TodoHttpRequest extends huawei.w3.localapp.todo.detail.todoview.todofile.TodoHttpRequest {
}
