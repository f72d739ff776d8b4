/*
 * Holds one DAO per entity for a single session. The constructor clones each DAO's config from the
 * master's map so this session gets its own identity scope. It then builds the DAOs and registers
 * them by entity class, so the generic session methods find the right DAO.
 */
package com.video.player.vclplayer.ui.db.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.video.player.vclplayer.ui.bean.VideoBean;
import com.video.player.vclplayer.ui.bean.VideoStatusBean;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoBeanDaoConfig;
    private final DaoConfig videoStatusBeanDaoConfig;

    private final VideoBeanDao videoBeanDao;
    private final VideoStatusBeanDao videoStatusBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope out of the shared config; without it, every session
        // would share one cache. A DAO class missing from the map makes get return null and the
        // constructor throw here.
        videoBeanDaoConfig = daoConfigMap.get(VideoBeanDao.class).clone();
        videoBeanDaoConfig.initIdentityScope(type);

        videoStatusBeanDaoConfig = daoConfigMap.get(VideoStatusBeanDao.class).clone();
        videoStatusBeanDaoConfig.initIdentityScope(type);

        videoBeanDao = new VideoBeanDao(videoBeanDaoConfig, this);
        videoStatusBeanDao = new VideoStatusBeanDao(videoStatusBeanDaoConfig, this);

        registerDao(VideoBean.class, videoBeanDao);
        registerDao(VideoStatusBean.class, videoStatusBeanDao);
    }
    
    public VideoBeanDao getVideoBeanDao() {
        return videoBeanDao;
    }

    public VideoStatusBeanDao getVideoStatusBeanDao() {
        return videoStatusBeanDao;
    }

}
