package huawei.w3.localapp.times.project.manage;

/**
 * 项目管理
 */
public class ProjectManager {
}
